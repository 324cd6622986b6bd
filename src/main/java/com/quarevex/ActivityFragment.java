package com.quarevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Utils.FragmentUmengUtils;
import com.adapter.ActiveFragmentAdapter;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;

import de.greenrobot.event.EventBus;

import java.util.List;

//显示活动
public class ActivityFragment extends Fragment {
    private ListView showActive;
    private Shop choiceShop;
    private List<Shop> choiceShops;
    private ActiveFragmentAdapter adapter;
    private String pageName = this.getClass().getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_activity_show, container,false);
        // Registered for as long as the view lives; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        showActive = (ListView) view.findViewById(R.id.fragment_activity_show_listview);
        choiceShops = DataMgr.getInstance().getShop().getSameShopInOtherPlatform();
        // When the other-platform list is null no adapter is attached, so the list view stays
        // empty.
        if (choiceShops!=null) {
            adapter = new ActiveFragmentAdapter(getContext(), choiceShops);
            showActive.setAdapter(adapter);
        }
        return view;
    }


    //下载完成时，刷新adapter

    public void onEvent(MainSendEvent event){

    }
    /**
     * EventBus delivers this on the main thread. Only the "下载完成" message refreshes the rows, when
     * there are rows; every other message is ignored.
     */
    public void onEventMainThread(MainSendEvent event) {
                String message=event.getMsgString();
                if("下载完成".equals(message) && adapter != null) {
                    adapter.notifyDataSetChanged();

                }
    }

    /**
     * 可见性变化时通知统计
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed. In that case onResume reports the
        // visibility instead, so each change is counted once.
        if (isResumed()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(isVisibleToUser, true, pageName);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only report while the hint says visible, so a fragment that is resumed but off-screen is
        // not counted.
        if (getUserVisibleHint()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(true, false, pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();



        // Only close the visit that onResume opened, so start and end calls stay paired.
        if (getUserVisibleHint()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(false, false, pageName);
        }
    }



    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
