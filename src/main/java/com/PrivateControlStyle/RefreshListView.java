package com.PrivateControlStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is a header telling the pull state, so adapter rows start at
 * position 1. Pulling down from the top by more than PULL_DP and releasing calls
 * OnRefreshListener.onRefresh(); the header reads "正在刷新" until onRefreshComplete().
 */
public class RefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DP = 50;
    private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

    private TextView header;
    private OnRefreshListener onRefreshListener;
    private int state = PULL;
    private float startY = -1; // -1: no pull from the top under way
    private int pullDistance;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pullDistance = (int) (PULL_DP * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        header.setPadding(0, padding, 0, padding);
        header.setText("下拉刷新");
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        setState(PULL);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void setState(int newState) {
        state = newState;
        header.setText(state == PULL ? "下拉刷新" : state == RELEASE ? "松开刷新" : "正在刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the list first stood at its top.
                if (!atTop()) {
                    startY = -1;
                } else if (startY < 0) {
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING) {
                    setState(ev.getY() - startY > pullDistance ? RELEASE : PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == RELEASE) {
                    setState(REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
