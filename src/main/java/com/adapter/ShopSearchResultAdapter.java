package com.adapter;

import android.content.Context;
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
 * Binds shop rows for shop search results using the home shop item layout, without platform icons.
 */
public class ShopSearchResultAdapter extends BaseAdapter {
	private List<Shop> shops; // 商家
	private LayoutInflater mInflaterm;
	private Context context;

	public ShopSearchResultAdapter(List<Shop> shops, Context context) {
		super();
		this.mInflaterm = LayoutInflater.from(context);
		this.context = context;
		this.shops = shops;
	}

	public int getCount() {
		// shops must not be null here.
		return shops.size();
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
			viewHolder.platformNum = (TextView) convertView
					.findViewById(R.id.page_home_num_platformNum);
			viewHolder.platformContainer = (LinearLayout) convertView
					.findViewById(R.id.page_home_shop_item_platform_caantianner);
			convertView.setTag(viewHolder);

		} else {
			// 通过ViewHolder这个桥梁使Item布局的信息得以传递

			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (shops == null || shops.size() == 0)
			return convertView;
		/** 设置内容 */
		viewHolder.shopid.setText(shops.get(position).getId().toString());
		viewHolder.shopname.setText(shops.get(position).getName().toString());
		// getStartPrice must be non-null. "20.0" shows "20"; "20.5" or "20" are shown as given.
		String[] startprices = shops.get(position).getStartPrice().split("\\.");
		if (startprices.length !=0&&(startprices.length == 2 && "0".equals(startprices[1]))) {
			viewHolder.shopstartprice.setText(startprices[0]);
		} else
			viewHolder.shopstartprice.setText(shops.get(position)
					.getStartPrice());

		viewHolder.level.setRating(Float.parseFloat(shops.get(position)
				.getLevel()));
		viewHolder.soldMonth.setText("月售" + shops.get(position).getSold()  + "单" );
		viewHolder.distanceContainer.removeAllViews();
		if (shops.get(position).getDistance() != null && !"NaN".equals(shops.get(position).getDistance())) {
			// Only the part before the first "." is compared to "0". So "0.3km" and "0m" show
			// nothing, while "1.2km" shows " | 1.2km".
			String[] distances=shops.get(position).getDistance().split("\\.");
			if (!"0".equals(distances[0])) {
				TextView distanceTV = new TextView(context);
				distanceTV.setTextColor(context.getResources().getColor(
						R.color.shopsoldcolor));
				distanceTV.setTextSize(12);
				distanceTV.setText(" | " + shops.get(position).getDistance());
				viewHolder.distanceContainer.addView(distanceTV);
			}
		}
		// getServiceTime must be a number string. "25.6" shows " | 26分钟".
		viewHolder.arriveTime.setText(" | "
				+ Math.round(Float.parseFloat(shops.get(position)
						.getServiceTime())) + "分钟");
		
		if (shops.get(position).getSameShopInOtherPlatform() != null) {
			viewHolder.platformNum.setText(""
					+ shops.get(position).getSameShopInOtherPlatform().size());
		} else {
			// the layout's count, so a recycled row drops the previous shop's
			viewHolder.platformNum.setText("0");
		}
		
		// Cleared on every bind. This adapter adds no platform icons, so the container stays
		// empty.
		viewHolder.platformContainer.removeAllViews();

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
		private LinearLayout platformContainer;
		private ImageView platformIM;
		private TextView numPlatform;
	}

}
