package com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyjh.zuishihuiwaimai.R;
import com.melsania.entity.Shop;

import java.util.List;

/**
 * Binds shop rows for the nearby list, with a distance label and one icon per other platform
 * selling the same shop. Rows come from convertView reuse, so every bind must clear or reset
 * whatever the previous shop left in the row.
 */
public class Nearbyshowadapter extends BaseAdapter {
	private List<Shop> shops; // 商家
	private LayoutInflater mInflaterm;
	private Context context;
	private Drawable elemeshowPNG;
	private Drawable baidushowPNG;
	private Drawable meituanshowPNG;

	public Nearbyshowadapter(List<Shop> shops, Context context) {
		super();
		this.mInflaterm = LayoutInflater.from(context);
		this.shops = shops;
		this.context = context;
		// The three platform icons are loaded once here and given to every row's ImageViews, not
		// loaded on each bind.
		elemeshowPNG=context.getResources().getDrawable(R.drawable.eleme);
		baidushowPNG=context.getResources().getDrawable(R.drawable.baidu);
		meituanshowPNG=context.getResources().getDrawable(R.drawable.meituan);
	}

	public int getCount() {
		// A null list counts as empty.
		return shops == null ? 0 : shops.size();
	}

	public Object getItem(int position) {
		return shops.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// 如果有可利用的convertView则直接使用其作为新转载的预期的view控件可使性能更好
		if (convertView == null) {

			viewHolder = new ViewHolder();
			/** 得到各个控件的对象 */
			convertView = mInflaterm.inflate(R.layout.page_home_shop_item, null);
			
			viewHolder.shopid = (TextView) convertView
					.findViewById(R.id.page_home_shop_name);
			viewHolder.shopname = (TextView) convertView
					.findViewById(R.id.page_home_shop_name);
			viewHolder.shopstartprice = (TextView) convertView
					.findViewById(R.id.page_home_send_rice);
			viewHolder.level = (RatingBar) convertView
					.findViewById(R.id.page_home_food_rating);
			viewHolder.arriveTime = (TextView) convertView
					.findViewById(R.id.page_home_products_arrivetime);
			viewHolder.soldMonth = (TextView) convertView
					.findViewById(R.id.page_home_products_soldNum);
			viewHolder.distanceContainer = (LinearLayout) convertView
					.findViewById(R.id.pagepage_home_shop_item_final_distance_container);
			viewHolder.platformNum = (TextView) convertView.findViewById(R.id.page_home_num_platformNum);
			viewHolder.platformshow=(TextView) convertView.findViewById(R.id.text_compare);
			viewHolder.platformContainer=(LinearLayout) convertView.findViewById(R.id.page_home_shop_item_platform_caantianner);
			convertView.setTag(viewHolder);

		} else {
			// 通过ViewHolder这个桥梁使Item布局的信息得以传递

			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (shops == null || shops.size() == 0)
			return convertView;
		/** 设置内容 */
		// 设置店铺ID

		viewHolder.shopid.setText(shops.get(position).getId().toString());
		viewHolder.shopname.setText(shops.get(position).getName().toString());

		//setStartPrice
		{
			// A start price like "20.0" splits to ["20","0"] and shows "20". Values like "20.5" or
			// "20" are shown as given.
			String[] startprices = shops.get(position).getStartPrice().split("\\.");
			if (startprices.length !=0&&(startprices.length == 2 && "0".equals(startprices[1]))) {
				viewHolder.shopstartprice.setText(startprices[0]);
			} else
				viewHolder.shopstartprice.setText(shops.get(position).getStartPrice());
		}
		// getLevel must hold a number string, or Float.parseFloat throws.
		viewHolder.level.setRating(Float.parseFloat(shops.get(position)
				.getLevel()));
		viewHolder.soldMonth.setText("月售" + shops.get(position).getSold() + "单");
		// Cleared first so a reused row does not keep the previous shop's distance.
		viewHolder.distanceContainer.removeAllViews();
		if (shops.get(position).getDistance() != null && !"NaN".equals(shops.get(position).getDistance())) {
			// The label is hidden when the text before the first "m" is "0". So "0m" shows nothing
			// and "350m" shows " | 350m".
			if (!"0".equals(shops.get(position).getDistance().split("m")[0])) {
				TextView distanceTV = new TextView(context);
				distanceTV.setTextColor(context.getResources().getColor(
						R.color.shopsoldcolor));
				distanceTV.setTextSize(12);
				distanceTV.setText(" | " + shops.get(position).getDistance());
				viewHolder.distanceContainer.addView(distanceTV);
			}
		}
		// Service time is rounded to whole minutes, so "25.6" shows " | 26分钟".
		viewHolder.arriveTime.setText(" | "
				+ Math.round(Float.parseFloat(shops.get(position)
						.getServiceTime())) + "分钟");
		// Reset on every bind so "家在售" from a single-platform row does not stay on a reused view.
		viewHolder.platformshow.setText("家比价");
		
		if(shops.get(position).getWelfare()!=null){
			
			Log.d("nearbyshowFragment", shops.get(position).getWelfare().toString());
			
			}
		
		viewHolder.platformContainer.removeAllViews();
		if (shops.get(position).getSameShopInOtherPlatform() != null) {

			viewHolder.platformNum.setText("" + shops.get(position).getSameShopInOtherPlatform().size());
			if (shops.get(position).getSameShopInOtherPlatform().size() == 1) {

				viewHolder.platformshow.setText("家在售");
			}
			// Each platform adds a 40x40 px icon followed by a 10x30 px blank TextView for
			// spacing. A platform name other than the three known ones still adds its ImageView,
			// left empty.
			for (int i = 0; i < shops.get(position)
					.getSameShopInOtherPlatform().size(); i++) {

				ImageView iv = new ImageView(context);
				if (shops.get(position).getSameShopInOtherPlatform().get(i)
						.getPlatform().equals("美团")) {

					iv.setImageDrawable(meituanshowPNG);

				} else if (shops.get(position).getSameShopInOtherPlatform()
						.get(i).getPlatform().equals("饿了么")) {

					iv.setImageDrawable(elemeshowPNG);

				} else if (shops.get(position).getSameShopInOtherPlatform()
						.get(i).getPlatform().equals("百度")) {

					iv.setImageDrawable(baidushowPNG);

				}
				TextView tv=new TextView(context);
				LinearLayout.LayoutParams paramsTV=new LinearLayout.LayoutParams(10, 30);
				tv.setLayoutParams(paramsTV);
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							 40,40 );
				iv.setLayoutParams(params);
					tv.setLayoutParams(paramsTV);
				viewHolder.platformContainer.addView(iv);
				viewHolder.platformContainer.addView(tv);
			}
		} else {
			// the layout's count, so a recycled row drops the previous shop's
			viewHolder.platformNum.setText("0");
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView shopid; // 商家ID
		private TextView shopname; // 商家名字
		private TextView shopstartprice; // 起送价格
		private RatingBar level; // 商家评价
		private TextView arriveTime; // 送达时间
		private TextView soldMonth; // 实际销售量
		private LinearLayout distanceContainer; // 距离容器
		private TextView platformNum; // 同类店铺数量
		private TextView platformshow;
		private LinearLayout platformContainer;
	}

}
