package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PrivateControlStyle.ListViewForScrollView;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.entity.Food;
import com.melsania.entity.Shop;
import com.melsania.entity.Welfare;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds search-result rows. Rows are cached per position in imap and convertView is ignored. Each
 * position keeps its own row, including its food list footer and click state, until new results
 * are notified: the cache is then dropped so that each row shows the new search's foods.
 */
public class SearchResultAdapter extends BaseAdapter {
	private List<Shop> shops;
	private LayoutInflater mInflaterm;
	private Context context;
	SparseArray<View> imap = new SparseArray<View>();
	private Activity activity;

	public SearchResultAdapter(List<Shop> shops, Context context,
			Activity activity) {
		// Fresco must be initialised before getView inflates the first SimpleDraweeView.
		Fresco.initialize(context);
		mInflaterm = LayoutInflater.from(context);
		this.context = context;
		this.shops = shops;
		this.activity = activity;
	}

	public int getCount() {
		// shops must not be null.
		return shops.size();
	}

	public Object getItem(int position) {
		return shops.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		imap.clear();
		super.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View rowView;
		// 如果有可利用的convertView则直接使用其作为新转载的预期的view控件可使性能更好
		if ((imap.get(position)) == null) {

			// First bind of this position: inflate the row and cache it under its position.
			viewHolder = new ViewHolder();
			/** 得到各个控件的对象 */
			rowView = mInflaterm.inflate(R.layout.item_searchresult, null);

			viewHolder.shopPic = (SimpleDraweeView) rowView
					.findViewById(R.id.item_searchresult_shopphoto);
			viewHolder.shopname = (TextView) rowView
					.findViewById(R.id.itme_searchshopname_TV);
			viewHolder.shopstartprice = (TextView) rowView
					.findViewById(R.id.item_searchresult_startprice);
			viewHolder.feeshow = (TextView) rowView
					.findViewById(R.id.item_searchresult_takeawayprice);
			viewHolder.time = (TextView) rowView
					.findViewById(R.id.item_searchresult_takeawaytime);
			viewHolder.info = (LinearLayout) rowView
					.findViewById(R.id.item_searchresult_detailContainer);
			viewHolder.failshowIV = (ImageView) rowView
					.findViewById(R.id.item_searchresult_failshow);
			viewHolder.platformShowIV = (ImageView) rowView
					.findViewById(R.id.item_searchresult_IV);
			viewHolder.foodshowLV = (ListViewForScrollView) rowView
					.findViewById(R.id.item_searchresult_foodshow_LV);

			rowView.setTag(viewHolder);
			imap.put(position, rowView);
		} else {
			// 通过ViewHolder这个桥梁使Item布局的信息得以传递
			rowView = imap.get(position);
			viewHolder = (ViewHolder) rowView.getTag();

		}
		if (shops.get(position).getPicUrl() != null)
			viewHolder.shopPic.setImageURI(Uri.parse(shops.get(position)
					.getPicUrl()));
		viewHolder.shopname.setText(shops.get(position).getName());
		// Final copy so the Fresco listener can reach this row's views.
		final ViewHolder holder = viewHolder;
		ControllerListener listener = new BaseControllerListener() {
			public void onFinalImageSet(java.lang.String id,
					java.lang.Object imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);

			}

			public void onFailure(java.lang.String id, java.lang.Throwable throwable) {

				// When loading fails, the photo is swapped for the failure image.
				holder.shopPic.setVisibility(View.GONE);
				holder.failshowIV.setVisibility(View.VISIBLE);
				super.onFailure(id, throwable);
			};

			public void onIntermediateImageFailed(java.lang.String id,
					java.lang.Throwable throwable) {
				super.onIntermediateImageFailed(id, throwable);

			};

		};
		// This controller replaces the image set by setImageURI above and adds the failure
		// handling. A row hidden by an earlier failure shows its photo again for this load.
		viewHolder.shopPic.setVisibility(View.VISIBLE);
		viewHolder.failshowIV.setVisibility(View.GONE);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(shops.get(position).getPicUrl())
				.setControllerListener(listener).build();

		viewHolder.shopPic.setController(controller);
		// "20.0" shows "￥20起送价 | ". Any other form, e.g. "20.5", shows "￥20.5起送 | ".
		if (shops.get(position).getStartPrice() != null) {
			String[] startprices = shops.get(position).getStartPrice()
					.split("\\.");
			if (startprices.length != 0
					&& (startprices.length == 2 && "0".equals(startprices[1]))) {
				viewHolder.shopstartprice.setText("￥" + startprices[0]
						+ "起送价" + " | ");
			} else
				viewHolder.shopstartprice.setText("￥"
						+ shops.get(position).getStartPrice() + "起送" + " | ");

		}

		if (shops.get(position).getFee() != null) {

			// The fee follows the same rule: "5.0" gives "￥5配送费 | " and "5.5" gives "￥5.5配送 | ".
			String[] fee = shops.get(position).getFee().split("\\.");
			if (fee.length != 0
					&& (fee.length == 2 && "0".equals(fee[1]))) {
				viewHolder.feeshow.setText("￥" + fee[0]
						+ "配送费" + " | ");
			} else
				viewHolder.feeshow.setText("￥" + shops.get(position).getFee()
						+ "配送" + " | ");

		}

		// Rounded to whole minutes, so "25.6" shows "26分钟".
		if (shops.get(position).getServiceTime() != null)
			viewHolder.time.setText(Math.round(Float.parseFloat(shops.get(
					position).getServiceTime()))
					+ "分钟");
		// getPlatform must be non-null. A name other than the three leaves the icon unchanged.
		if (shops.get(position).getPlatform().equals("美团")) {
			viewHolder.platformShowIV.setImageResource(R.drawable.page_home_meituan);
		}
		if (shops.get(position).getPlatform().equals("百度")) {
			viewHolder.platformShowIV.setImageResource(R.drawable.page_home_baidu);
		}
		if (shops.get(position).getPlatform().equals("饿了么")) {
			viewHolder.platformShowIV.setImageResource(R.drawable.page_home_eleme);
		}

		// Cleared so rebinding the cached row does not duplicate welfare lines.
		viewHolder.info.removeAllViews();
		if (shops.get(position).getWelfare() != null) {

			// Each welfare entry adds a 10 px spacer, then a row with a 40x40 px icon and its info
			// text, then another 10 px spacer. Type 0 and types 4 and above share one icon. A
			// negative type adds a row with no icon and no text.
			for (int j = 0; j < shops.get(position).getWelfare().size(); j++) {
				TextView deliver = new TextView(context);
				LinearLayout.LayoutParams deliverParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 10);
				deliver.setLayoutParams(deliverParams);
				TextView deliverIVtop = new TextView(context);
				LinearLayout.LayoutParams deliverIVTopParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 10);
				deliverIVtop.setLayoutParams(deliverIVTopParams);
				LinearLayout linearLayout = new LinearLayout(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				ImageView typeShow = new ImageView(context);
				LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
						40, 40);
				typeShow.setLayoutParams(paramsImage);
				TextView activeShowTV = new TextView(context);
				LinearLayout.LayoutParams activeShowParames = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				activeShowTV.setLayoutParams(activeShowParames);
				TextView deliverIV = new TextView(context);
				LinearLayout.LayoutParams deliverIVParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 10);
				deliverIV.setLayoutParams(deliverIVParams);
				
				if (shops.get(position).getWelfare().get(j).getType() == 0) {

					typeShow.setImageResource(R.drawable.youhui);
					activeShowTV.setText(shops.get(position).getWelfare()
							.get(j).getInfo());
				}
				if (shops.get(position).getWelfare().get(j).getType() == 1) {

					typeShow.setImageResource(R.drawable.sub);
					activeShowTV.setText(shops.get(position).getWelfare()
							.get(j).getInfo());
				}
				if (shops.get(position).getWelfare().get(j).getType() == 2) {

					typeShow.setImageResource(R.drawable.newactiveshow);
					activeShowTV.setText(shops.get(position).getWelfare()
							.get(j).getInfo());
				}
				if (shops.get(position).getWelfare().get(j).getType() == 3) {

					typeShow.setImageResource(R.drawable.special);
					activeShowTV.setText(shops.get(position).getWelfare()
							.get(j).getInfo());
				}
				if (shops.get(position).getWelfare().get(j).getType() >= 4) {

					typeShow.setImageResource(R.drawable.youhui);
					activeShowTV.setText(shops.get(position).getWelfare()
							.get(j).getInfo());
				}
				linearLayout.addView(typeShow);
				linearLayout.addView(activeShowTV);
				activeShowTV.setTextColor(context.getResources().getColor(
						R.color.pagehomespiltline));
				viewHolder.info.addView(deliverIVtop);
				viewHolder.info.addView(linearLayout);
				viewHolder.info.addView(deliverIV);

			}

		}
		
		if (shops.get(position).getFoods() != null) {
			// One food is listed as it is. With two or more, only the first is listed, plus a footer
			// counting the rest. For three foods, "2)" is appended to the seemore string.
			if (shops.get(position).getFoods().size() == 1 && viewHolder.foodshowLV.getAdapter() == null) {
				viewHolder.foodshowLV.setAdapter(new SeemoreAdapter(shops.get(position).getFoods(), context));
			} else if (shops.get(position).getFoods().size() > 1) {

				final List<Food> shownFoods = new ArrayList<>();

				shownFoods.add(shops.get(position).getFoods().get(0));
				final View seemoreView = activity.getLayoutInflater().inflate(R.layout.layout_seemore, null);
				TextView seemoreButton = (TextView) seemoreView
						.findViewById(R.id.layout_seemore_tv);
				seemoreButton.setText(context.getResources().getString(
						R.string.seemore)
						+ (shops.get(position).getFoods().size() - 1) + ")");
				// The footer and adapter are set only on the first bind of this cached row. Later
				// binds of the same results keep whatever the list shows, including the expanded
				// state after a click.
				// The footer is added before setAdapter, which older ListView versions require.
				if (viewHolder.foodshowLV.getFooterViewsCount() == 0) {

					viewHolder.foodshowLV.addFooterView(seemoreView);

					final SeemoreAdapter adapter = new SeemoreAdapter(
							shownFoods, context);
					viewHolder.foodshowLV.setAdapter(adapter);
					seemoreButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Expands in place: the adapter's list is refilled with all
									// foods and the footer is removed.
									shownFoods.clear();

									shownFoods.addAll(shops.get(position)
											.getFoods());
									adapter.notifyDataSetChanged();

									holder.foodshowLV
											.removeFooterView(seemoreView);

								}
							});
				}
			}

		
		}
		return rowView;
	}

	public class ViewHolder {

		private SimpleDraweeView shopPic;
		private TextView shopname;
		private TextView shopstartprice;
		private TextView feeshow;
		private TextView time;
		private LinearLayout info;
		private ImageView failshowIV;
		private ImageView platformShowIV;
		private ListViewForScrollView foodshowLV;

	}

}
