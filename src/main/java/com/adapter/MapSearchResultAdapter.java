package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyjh.zuishihuiwaimai.R;
import com.melsania.entity.Area;

import java.util.ArrayList;

/**
 * Lists map search results, one row per Area showing its name and address.
 */
public class MapSearchResultAdapter extends BaseAdapter {

    private LayoutInflater mInflaterm;
    private ArrayList<Area> mapSearchResult;

    /**
     * The list is kept by reference. A null list makes getCount throw.
     */
    public MapSearchResultAdapter(ArrayList<Area> mapSearchResult, Context context) {
        mInflaterm = LayoutInflater.from(context);
        this.mapSearchResult=mapSearchResult;
    }
    @Override
    public int getCount() {
        return mapSearchResult.size() ;
    }

    @Override
    public Object getItem(int position) {
        return mapSearchResult.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row position, so they change when the list changes.
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if(convertView == null){
            convertView = mInflaterm.inflate(R.layout.activity_map_search_item, null) ;
            viewHolder = new ViewHolder() ;
            viewHolder.locationShoeTV=(TextView)convertView.findViewById(R.id.activity_map_search_item_locationShoeTV);
            viewHolder.addrressShoeTV=(TextView)convertView.findViewById(R.id.activity_map_search_item_addrressShoeTV);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag() ;
        }

        // Both texts are set on every bind because a recycled row still holds the previous area's
        // values.
        viewHolder.locationShoeTV.setText(mapSearchResult.get(position).getName()) ;
        viewHolder.addrressShoeTV.setText(mapSearchResult.get(position).getAddress()) ;

        return convertView;
    }

    private class ViewHolder{
        private  TextView locationShoeTV ;
        private  TextView addrressShoeTV;
    }
}
