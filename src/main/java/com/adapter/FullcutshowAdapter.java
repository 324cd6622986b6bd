package com.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Shop list adapter that shows a remotely loaded shop image, the name, start price, fee, delivery
 * time, a platform badge, and one line per welfare entry.
 */
public class FullcutshowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflaterm;
    private List<Shop> choiceShops;

    public FullcutshowAdapter(Context context, List<Shop> choiceShops) {
        mInflaterm = LayoutInflater.from(context);
        this.context = context;
        this.choiceShops = choiceShops;
        // Fresco must be initialized before newDraweeControllerBuilder is called in getView. Here
        // that runs once for each adapter instance.
        Fresco.initialize(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the ViewHolder from the tag, so every field below is set on each
        // call to overwrite the previous shop's values.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflaterm.inflate(R.layout.item_fullcutshowshow, null);
            viewHolder = new ViewHolder();
            viewHolder.shopshow = (SimpleDraweeView) convertView.findViewById(R.id.item_fullcutshowshopIV);

            viewHolder.failshowIV = (ImageView) convertView.findViewById(R.id.item_fullcutshow_failshow);
            viewHolder.shopname = (TextView) convertView.findViewById(R.id.item_fullcutshowshop_shopname);
            viewHolder.startprice = (TextView) convertView.findViewById(R.id.item_fullcutshowshop_startprice);
            viewHolder.fee = (TextView) convertView.findViewById(R.id.item_fullcutshowshop_fee);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_fullcutshowshop_time);
            viewHolder.detailContainer = (LinearLayout) convertView.findViewById(R.id.item_fullcutshowshop_detailContainer);
            viewHolder.imageview=(ImageView) convertView.findViewById(R.id.item_fullcutshow_IV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.shopname.setText(choiceShops.get(position).getName());
        // The listener is built per call and captures this row's holder through a final copy.
        final ViewHolder holder=viewHolder;
        ControllerListener listener =new BaseControllerListener(){
                    /*
                     *ControllerListener 在图片加载成功时回调
                     */
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id,imageInfo,animatable);
            }

            // When the image fails to load, the drawee is hidden and failshowIV is shown in its
            // place.
            @Override
            public void onFailure(String id, Throwable throwable) {
                holder.shopshow.setVisibility(View.GONE);
                holder.failshowIV.setVisibility(View.VISIBLE);
                super.onFailure(id, throwable);

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }
        };
        // Each bind builds a new controller, which replaces the one attached to a recycled row's
        // view; a shop without a picture URL gets no image. The drawee is shown again, as a
        // recycled row may have hidden it for its previous shop's failed image.
        viewHolder.shopshow.setVisibility(View.VISIBLE);
        viewHolder.failshowIV.setVisibility(View.GONE);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                              .setUri(choiceShops.get(position).getPicUrl())
                              .setControllerListener(listener)
                              .build();
        viewHolder.shopshow.setController(controller);
        // With start price 20, fee 5 and service time 30, the row shows "￥20起送", "￥5配送费" and
        // "30分钟".
        viewHolder.startprice.setText("￥" + choiceShops.get(position).getStartPrice() + "起送");
        viewHolder.fee.setText("￥" + choiceShops.get(position).getFee() + "配送费");
        viewHolder.time.setText(choiceShops.get(position).getServiceTime() + "分钟");
        // These are three independent checks against literal platform names. The platform must be
        // non-null, since equals is called on it.
        if (choiceShops.get(position).getPlatform().equals("美团")){
             viewHolder.imageview.setImageResource(R.drawable.page_home_meituan);
        }
        if (choiceShops.get(position).getPlatform().equals("百度")){
            viewHolder.imageview.setImageResource(R.drawable.page_home_baidu);
        }
        if (choiceShops.get(position).getPlatform().equals("饿了么")){
            viewHolder.imageview.setImageResource(R.drawable.page_home_eleme);
        }
        // The container is cleared first so a recycled row does not keep the previous shop's
        // welfare lines alongside the new ones. A null welfare list leaves it empty.
        viewHolder.detailContainer.removeAllViews();
                    if (choiceShops.get(position).getWelfare()!= null) {
                        for (int j = 0; j < choiceShops.get(position).getWelfare().size(); j++) {
                            LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                            ImageView typeShow = new ImageView(context);
                            // Icon size in pixels, not dp.
                            LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(40, 40);
                            typeShow.setLayoutParams(paramsImage);

                            TextView activeShowTV = new TextView(context);
                            LinearLayout.LayoutParams activeShowParames = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            activeShowTV.setLayoutParams(activeShowParames);
                            TextView spacetext= new TextView(context);
                            // A 10×15 pixel blank view that keeps the icon and the text apart.
                            LinearLayout.LayoutParams spacetextparames = new LinearLayout.LayoutParams(10,15);
                            spacetext.setLayoutParams(spacetextparames);

                            TextView deliverIV = new TextView(context);
                            // A 15-pixel-high spacer added after every welfare line, the last one
                            // included.
                            LinearLayout.LayoutParams deliverIVParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                                    15);
                            deliverIV.setLayoutParams(deliverIVParams);


                            // Type 1 uses the sub icon, 2 newactiveshow, 3 special, and 0 and 4
                            // through 9 use youhui, each with getInfo as the text. A type outside
                            // 0–9 gives a line with neither icon nor text.
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 0) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());


                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 1) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.sub);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());


                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 2) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.newactiveshow);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());


                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 3) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.special);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 4) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 5) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 6) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 7) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 8) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }
                            if (choiceShops.get(position).getWelfare().get(j).getType() == 9) {//0普通满减 1起送立减 2 新用户立减 3 新用户特惠8-18 4 预定减

                                typeShow.setImageResource(R.drawable.youhui);
                                activeShowTV.setText(choiceShops.get(position).getWelfare().get(j).getInfo());

                            }

                            // Order within a line: icon, gap, text. The line is added to the
                            // container before its spacer.
                            linearLayout.addView(typeShow);
                            linearLayout.addView(spacetext);
                            linearLayout.addView(activeShowTV);
                            viewHolder.detailContainer.addView(linearLayout);
                            viewHolder.detailContainer.addView(deliverIV);


                        }
        }
        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView shopshow;
        private ImageView failshowIV;
        private TextView shopname;
        private TextView startprice;
        private TextView fee;
        private TextView time;
        private LinearLayout detailContainer;
        private ImageView  imageview;
    }
}
