package com.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyjh.zuishihuiwaimai.R;
import com.melsania.entity.Shop;

import java.util.List;

/**
 * List adapter with one row per Shop: platform icon and label, monthly sales, delivery time, start
 * price, fee, and one line per welfare entry. The list is kept by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
public class ActiveFragmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflaterm;
    private List<Shop> choiceShops;

    public ActiveFragmentAdapter(Context context, List<Shop> choiceShops) {
        mInflaterm = LayoutInflater.from(context);
        this.context = context;
        this.choiceShops = choiceShops;
    }

    @Override
    public int getCount() {
        return choiceShops.size();
    }

    @Override
    public Object getItem(int position) {
        return choiceShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the row position, so they shift when items are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflaterm.inflate(R.layout.fragment_activity_show_item, null);
            viewHolder = new ViewHolder();
            viewHolder.platformShow = (ImageView) convertView.findViewById(R.id.fragment_activity_show_item_platform);
            viewHolder.platformName = (TextView) convertView.findViewById(R.id.fragmennt_shopfood_detail_platformName);
            viewHolder.sold = (TextView) convertView.findViewById(R.id.fragment_activity_show_item_soldmonth);
            viewHolder.time = (TextView) convertView.findViewById(R.id.fragment_activity_show_item_arriveTime);
            viewHolder.startprice = (TextView) convertView.findViewById(R.id.textView4);
            viewHolder.takeawayprice = (TextView) convertView.findViewById(R.id.textView3);
            viewHolder.detailContainer = (LinearLayout) convertView.findViewById(R.id.fragment_activity_show_item_detailContainer);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The platform must be non-null, since equals is called on it. Names are matched against
        // string resources, so the match follows the resource values.
        if (choiceShops.get(position).getPlatform().equals(context.getResources().getString(R.string.meituan))) {

            viewHolder.platformShow.setImageResource(R.drawable.meituan);

        } else if (choiceShops.get(position).getPlatform().equals(context.getResources().getString(R.string.eleme))) {

            viewHolder.platformShow.setImageResource(R.drawable.eleme);

        } else if (choiceShops.get(position).getPlatform().equals(context.getResources().getString(R.string.baidu))) {
            viewHolder.platformShow.setImageResource(R.drawable.baidu);

        }
        // Only this literal platform name is shown bare. Any other name gets "外卖" appended, so a
        // platform "X" shows "X外卖".
        if(choiceShops.get(position).getPlatform().equals("饿了么")){
        viewHolder.platformName.setText(choiceShops.get(position).getPlatform());}
        else{
            viewHolder.platformName.setText(choiceShops.get(position).getPlatform() + "外卖");}
        // With sold 120 and service time 30, the row shows "月售120单" and "30分钟".
        viewHolder.sold.setText("月售" + choiceShops.get(position).getSold() + "单");
        viewHolder.time.setText(choiceShops.get(position).getServiceTime() + "分钟");
        // The start price has a space after the currency sign and the fee does not.
        viewHolder.startprice.setText("￥ " + choiceShops.get(position).getStartPrice());
        viewHolder.takeawayprice.setText("￥" + choiceShops.get(position).getFee());

        // The container is cleared first so a recycled row does not keep the previous shop's
        // welfare lines alongside the new ones.
        viewHolder.detailContainer.removeAllViews();

        // A null welfare list leaves the container empty, and an empty list adds nothing.
        if (choiceShops.get(position).getWelfare() != null) {
            System.out.println("dfdsafadsfsadfsafsaf" + choiceShops.get(position).getWelfare().size() + "");
            for (int i = 0; i < choiceShops.get(position).getWelfare().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView typeShow = new ImageView(context);
                // The icon size is in pixels, not dp.
                LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(40, 40);
                typeShow.setLayoutParams(paramsImage);

                TextView activeShowTV = new TextView(context);
                LinearLayout.LayoutParams activeShowParames = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                activeShowTV.setLayoutParams(activeShowParames);

                TextView deliverIV = new TextView(context);
                // This empty TextView, 10 pixels high, is added after each welfare line as
                // vertical spacing.
                LinearLayout.LayoutParams deliverIVParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        10);
                deliverIV.setLayoutParams(deliverIVParams);


                // Type 1 uses the sub icon, 2 newactiveshow, 3 special, and 0 and 4 through 9 use
                // youhui. Every branch shows getInfo as the text. A type outside 0–9 gives a line
                // with neither icon nor text.
                if (choiceShops.get(position).getWelfare().get(i).getType() == 0) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());


                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 1) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.sub);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());


                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 2) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.newactiveshow);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());


                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 3) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.special);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 4) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 5) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 6) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 7) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 8) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }
                if (choiceShops.get(position).getWelfare().get(i).getType() == 9) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                    typeShow.setImageResource(R.drawable.youhui);
                    activeShowTV.setText(choiceShops.get(position).getWelfare().get(i).getInfo());

                }

                // The icon goes before the text inside the horizontal line. The spacer follows
                // each line, including the last one.
                linearLayout.addView(typeShow);
                linearLayout.addView(activeShowTV);
                viewHolder.detailContainer.addView(linearLayout);
                viewHolder.detailContainer.addView(deliverIV);


            }
        }


        return convertView;
    }

    private class ViewHolder {

        private ImageView platformShow;
        private TextView platformName;
        private TextView sold;
        private TextView time;
        private TextView startprice;
        private TextView takeawayprice;
        private LinearLayout detailContainer;

    }
}
