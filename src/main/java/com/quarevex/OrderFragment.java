package com.quarevex;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Utils.FragmentUmengUtils;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Food;
import com.melsania.entity.Order;
import com.melsania.tools.DoubleCountUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 美团订单显示
 */
public class OrderFragment extends Fragment implements Serializable {
    private Order order;
    private TextView showNotReachPrice, startprice;
    private Button backBtn;
    private LinearLayout notReachStartPrice, ordertitleshowFirst, ordertitleshowtwo, ordertitleshowthree;
    private RelativeLayout ordertitleshowfour;
    private ScrollView reachstartprice;

    //页面统计
    private String pageName = this.getClass().getSimpleName();


    private SimpleDraweeView draweeView;
    private TextView shopname, orderTime, lunchBox_cost, distribuionfee, fullcut, totalprice, fullcutPrice, realPay;
    private LinearLayout footshow;

    private List<Food> foodListsChoiceShop = new ArrayList<Food>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before the SimpleDraweeView in the layout is inflated, and
        // onCreate runs before onCreateView.
        Fresco.initialize(getActivity());
        // The Order must be in the arguments under this key before the fragment is created.
        // Otherwise order stays null and initViewAfterData fails on its first access.
        order = (Order) (getArguments().get("订单"));
        // The food rows come from the shared DataMgr selection at creation time, not from the
        // Order itself.
        foodListsChoiceShop = DataMgr.getInstance().getUserChoiceFooods();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_order, container, false);
        showNotReachPrice = (TextView) rootview.findViewById(R.id.fragment_order_showstartprice);
        startprice = (TextView) rootview.findViewById(R.id.fragment_order_startprice);
        backBtn = (Button) rootview.findViewById(R.id.fragment_order_back);
        notReachStartPrice = (LinearLayout) rootview.findViewById(R.id.fragment_order_notreachstartprice);
        ordertitleshowFirst = (LinearLayout) rootview.findViewById(R.id.fragment_order_order_title_show);
        ordertitleshowtwo = (LinearLayout) rootview.findViewById(R.id.fragment_meituan_order_extra_cost);
        ordertitleshowthree = (LinearLayout) rootview.findViewById(R.id.fragment_order_titleshow_three);
        ordertitleshowfour = (RelativeLayout) rootview.findViewById(R.id.fragment_order_titleshow_four);

        shopname = (TextView) rootview.findViewById(R.id.fragment_meituan_order_shopname);
        draweeView = (SimpleDraweeView) rootview.findViewById(R.id.fragment_meituan_order_chekplatform_im);
        orderTime = (TextView) rootview.findViewById(R.id.fragment_meituan_order_ordertime);
        footshow = (LinearLayout) rootview.findViewById(R.id.fragment_meituan_order_footshow);
        lunchBox_cost = (TextView) rootview.findViewById(R.id.fragment_meituan_order_lunchBox_cost);
        distribuionfee = (TextView) rootview.findViewById(R.id.fragment_meituan_order_distributrionfee);
        fullcut = (TextView) rootview.findViewById(R.id.fragment_meituan_order_fullcut);
        totalprice = (TextView) rootview.findViewById(R.id.fragment_meituan_order_totalprice);
        fullcutPrice = (TextView) rootview.findViewById(R.id.fragmennt_order_fullcutprice);
        realPay = (TextView) rootview.findViewById(R.id.fragment_meituan_order_realpay);
        // This must run after every findViewById above, because both branches write to these
        // fields.
        initViewAfterData();

        return rootview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint change is reported only while resumed. onResume and onPause report lifecycle
        // changes only while the hint is visible.
        if (isResumed()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(isVisibleToUser, true, pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(true, false, pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(false, false, pageName);
        }
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth(); // 屏幕宽度（像素）
    }

    public void initViewAfterData() {
        // A code of 0 shows the full cost breakdown. Any other code shows the shortfall panel with
        // getDiffPrice() and hides the cost sections.
        if (order.getCode() == 0) {
            // The name column gets half of (screen width - 28) px, the count column a quarter, and
            // the price fills the rest of the row. On a 1080 px screen, 1052 gives 526 and 263.
            int width = getScreenWidth(getActivity()) - 28;

            startprice.setText("￥" + order.getShop().getStartPrice());

            // A null URL falls back to the bundled logo. Any non-null string, even an empty one,
            // goes to Uri.parse.
            if (order.getShop().getPicUrl() != null) {
                draweeView.setImageURI(Uri.parse(order.getShop().getPicUrl()));
            } else {
                draweeView.setImageResource(R.drawable.shops_logo_order_show);
            }
            shopname.setText(order.getShop().getName());
            // The comparison time is when the view is built, formatted in the default locale and
            // time zone, not a time taken from the order.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            orderTime.setText("比价时间：" + str);

            // Each chosen food adds a row plus a spacer. footshow comes fresh from the inflate, so
            // rows are not duplicated when the view is recreated.
            for (int i = 0; i < foodListsChoiceShop.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams orderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView foodName = new TextView(getActivity());
                LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(width / 2,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                foodName.setLayoutParams(paramsName);
                TextView foodCount = new TextView(getActivity());
                LinearLayout.LayoutParams paramsCount = new LinearLayout.LayoutParams(width / 2 / 2,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                foodCount.setLayoutParams(paramsCount);
                TextView foodPrice = new TextView(getActivity());
                LinearLayout.LayoutParams paramsPrice = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                foodPrice.setGravity(Gravity.RIGHT);
                foodPrice.setLayoutParams(paramsPrice);

                TextView deliverTV = new TextView(getActivity());
                // The spacer height is 20 raw pixels, not dp.
                LinearLayout.LayoutParams deliverLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
                deliverTV.setLayoutParams(deliverLayout);

                foodName.setText(foodListsChoiceShop.get(i).getName());
                foodName.setTextColor(getResources().getColor(R.color.compareDetailCompareShopname));
                foodCount.setText("x" + foodListsChoiceShop.get(i).getCount());
                // The line price is unit price times count, so 12.5 and 3 give 37.5.
                foodPrice.setText("￥" + DoubleCountUtils.multiply(Double.valueOf(foodListsChoiceShop.get(i).getPrice()),
                        Double.valueOf(foodListsChoiceShop.get(i).getCount())));
                foodPrice.setTextColor(getResources().getColor(R.color.compareDetailCompareShopname));

                linearLayout.addView(foodName);
                linearLayout.addView(foodCount);
                linearLayout.addView(foodPrice);
                footshow.addView(linearLayout);
                footshow.addView(deliverTV);
            }
            lunchBox_cost.setText("￥" + DoubleCountUtils.refreshDouble(order.getPackageFee()));
            distribuionfee.setText("￥" + DoubleCountUtils.refreshDouble(Double.valueOf(order.getShop().getFee())));
            fullcut.setText("- ￥" + DoubleCountUtils.refreshDouble(order.getFulcutprice()));
            // The total adds food-only price, package fee and delivery fee, before any discount.
            // For example, 30 + 2 + 5 gives 37. The discount is shown separately, and realPay
            // below is read from order.getPrice() as is; nothing here checks it against the total
            // minus the discount.
            totalprice.setText("总计￥" + DoubleCountUtils.add(
                    DoubleCountUtils.add(order.getOnlyfoodprice(), order.getPackageFee()), Double.valueOf(order.getShop().getFee())) + "");
            fullcutPrice.setText("优惠￥" + DoubleCountUtils.refreshDouble(order.getFulcutprice()));
            realPay.setText("￥" + DoubleCountUtils.refreshDouble(order.getPrice()));

        } else {
            //隐藏其他的View
            notReachStartPrice.setVisibility(View.VISIBLE);
            ordertitleshowtwo.setVisibility(View.GONE);
            ordertitleshowthree.setVisibility(View.GONE);
            ordertitleshowfour.setVisibility(View.GONE);
            showNotReachPrice.setText("未满足起送价，还差" + order.getDiffPrice() + "元");
            startprice.setText("￥" + order.getShop().getStartPrice());

            if (order.getShop().getPicUrl() != null) {
                draweeView.setImageURI(Uri.parse(order.getShop().getPicUrl()));
            } else {
                draweeView.setImageResource(R.drawable.shops_logo_order_show);
            }
            shopname.setText(order.getShop().getName());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            orderTime.setText("比价时间：" + str);

            // This listener is set only in the shortfall branch, and it finishes the whole host
            // activity.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

        }

    }

}
