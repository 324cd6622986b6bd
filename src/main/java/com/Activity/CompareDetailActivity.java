/*
 * Shows the compared orders as swipeable pages and offers two actions on them: a dialog that sums
 * up each order's start-price status, and a button that opens the current page's shop in its
 * platform app. The order list is read once in onCreate and kept in a field. Page index, dialog
 * row and list index therefore all point at the same order. Both actions read that same list, and
 * nothing in this class reloads it afterwards.
 */
package com.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.adapter.DialogCompareResultShowAdapter;
import com.adapter.FoodListFragmentAdapter;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.DialogCompareStartPriceResult;
import com.melsania.entity.Order;
import com.melsania.entity.Shop;
import com.quarevex.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 比价详情：one OrderFragment per order of DataMgr.getOrderLists(), in the order compareOrder gave.
 */
public class CompareDetailActivity extends InitTitleActivity {

    private ViewPager viewPager;
    private List<Order> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_detail);
        initTitle();
        // Kept in a field because the order button maps the pager's current page back to an order
        // by index, and page i is built from orders.get(i).
        orders = DataMgr.getInstance().getOrderLists();
        List<Fragment> fragments = new ArrayList<>();
        for (Order order : orders) {
            OrderFragment fragment = new OrderFragment();
            Bundle args = new Bundle();
            // The order is passed as a Serializable argument under the key 订单, so any code that
            // reads this argument has to use the same key.
            args.putSerializable("订单", order);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        viewPager = (ViewPager) findViewById(R.id.compare_detail_viewpager);
        viewPager.setAdapter(new FoodListFragmentAdapter(getSupportFragmentManager(), fragments));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.compare_detail_startprice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartPriceResults();
            }
        });
        findViewById(R.id.compare_detail_order_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform is stored first: AutomaticOrderServer reads it when that app scrolls.
                Shop shop = orders.get(viewPager.getCurrentItem()).getShop();
                DataMgr.getInstance().setAppName(shop.getPlatform());
                // The shop's open-app link is parsed as a URI and sent with ACTION_VIEW, so
                // whichever installed app handles that link is launched.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shop.getOpenAppLink())));
            }
        });
    }

    /**
     * Lists, per platform, whether the cart reaches its start price or how much is missing.
     */
    private void showStartPriceResults() {
        // One text per order, in list order, so row i of the dialog describes page i of the pager.
        String[] texts = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);
            // A code of 0 means the start price is reached. Any other code shows the missing
            // amount, e.g. getDiffPrice() 5.5 gives 还差￥5.5起送.
            String content = order.getCode() == 0 ? "已达到起送价" : "还差￥" + order.getDiffPrice() + "起送";
            DialogCompareStartPriceResult result = new DialogCompareStartPriceResult(order.getShop().getPlatform(), content);
            // Each row reads platform, a full-width colon, then the status text.
            texts[i] = result.getShopplateFor() + "：" + result.getContent();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_normal_layout, null);
        ListView list = (ListView) view.findViewById(R.id.dialog_normal_layout_list);
        list.setAdapter(new DialogCompareResultShowAdapter(texts, this));
        // A new dialog without buttons is built on every tap, and it closes by a touch outside or
        // the back key.
        new AlertDialog.Builder(this).setView(view).show();
    }
}
