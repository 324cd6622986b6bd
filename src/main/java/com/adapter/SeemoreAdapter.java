/*
 * Turns a list of foods into rows of name and ￥-price, reusing recycled row views through a holder
 * kept in each row's tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyjh.zuishihuiwaimai.R;
import com.melsania.entity.Food;

import java.util.List;

/**
 * Rows of the foods of one search result: name and price. The list is kept by reference, so
 * SearchResultAdapter can refill it and call notifyDataSetChanged.
 */
public class SeemoreAdapter extends BaseAdapter {

    private List<Food> foods;
    private LayoutInflater mInflaterm;

    public SeemoreAdapter(List<Food> foods, Context context) {
        mInflaterm = LayoutInflater.from(context);
        this.foods = foods;
    }

    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the holder caches its two
        // TextViews in the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = mInflaterm.inflate(R.layout.item_seemore, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.foodname = (TextView) convertView.findViewById(R.id.item_seemore_foodname);
            viewHolder.foodprice = (TextView) convertView.findViewById(R.id.item_seemore_foodprice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.foodname.setText(foods.get(position).getName());
        // The price is appended to ￥ exactly as string concatenation renders getPrice().
        viewHolder.foodprice.setText("￥" + foods.get(position).getPrice());
        return convertView;
    }

    private class ViewHolder {
        private TextView foodname;
        private TextView foodprice;
    }
}
