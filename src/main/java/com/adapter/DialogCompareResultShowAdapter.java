package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyjh.zuishihuiwaimai.R;

/**
 * Shows each string of the array as one text row in a dialog list.
 */
public class DialogCompareResultShowAdapter extends BaseAdapter {

    private String[] compareResults;
    private LayoutInflater mInflaterm;

    /**
     * The array is kept as passed. A null array makes getCount throw.
     */
    public DialogCompareResultShowAdapter(String[] compareResults, Context context) {
        mInflaterm = LayoutInflater.from(context);
        this.compareResults = compareResults;
    }

    @Override
    public int getCount() {
        return compareResults.length;
    }

    @Override
    public Object getItem(int position) {
        return compareResults[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = mInflaterm.inflate(R.layout.dialog_nolmal_layout_item, null);
            viewHolder = new ViewHolder();
            viewHolder.compareReusltTV = (TextView) convertView.findViewById(R.id.dialog_normal_layout_item_content);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The text is set on every call because a recycled row still shows the previous string.
        viewHolder.compareReusltTV.setText(compareResults[position]);
        return convertView;
    }

    private class ViewHolder {
        private TextView compareReusltTV;
    }
}
