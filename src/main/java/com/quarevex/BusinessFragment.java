package com.quarevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Utils.FragmentUmengUtils;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;

import java.util.List;

/**
 * Shows the chosen shop's details. Opening hours, phone and address each come from the first
 * platform copy that has a non-null value.
 */
public class BusinessFragment extends Fragment {
    private Shop shop;
    private TextView monthSold;
    private TextView workTime;
    private TextView businessPhoneNum;
    private TextView address;
    private RatingBar businessRT;
    private List<Shop> shops;
    private LinearLayout distanceContainer;//距离的容器
    private String pageName = this.getClass().getSimpleName();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The shop is read once per fragment. initData runs over shops, the other-platform
        // copies; a shop without that list keeps the layout's texts for hours, phone and address.
        shop = DataMgr.getInstance().getShop();
        shops = shop.getSameShopInOtherPlatform();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_business_information, container, false);
            businessRT = (RatingBar) view.findViewById(R.id.fragment_business_information_rating);
            monthSold = (TextView) view.findViewById(R.id.fragment_business_information_soldMonth);
            workTime = (TextView) view.findViewById(R.id.fragment_business_information_worktime);
            businessPhoneNum = (TextView) view.findViewById(R.id.fragment_business_information_businessphoneNum);
            address = (TextView) view.findViewById(R.id.fragment_business_information_address);
            distanceContainer= (LinearLayout) view.findViewById(R.id.fragment_business_information_instance_container);
            initData();
        return view;
    }


    /**
     * 加载数据
     */
    public void initData(){
        // getLevel must be a numeric string such as "4.5"; anything else makes parseFloat throw.
        businessRT.setRating(Float.parseFloat(shop.getLevel()));
        monthSold.setText("月售" + String.valueOf(shop.getSold()) + "单");
      
            // The first copy in list order with hours wins. If none has them, the layout's default
            // text stays.
            for (int i = 0; shops != null && i < shops.size(); i++) {
            if (shops.get(i).getOpeningHours() != null){

                workTime.setText(shops.get(i).getOpeningHours());
                break;
            }
        }
        for (int i = 0; shops != null && i<shops.size(); i++) {
            if (shops.get(i).getPhone()!=null){

                businessPhoneNum.setText(shops.get(i).getPhone());
                break;
            }
        }
        for (int i = 0; shops != null && i < shops.size(); i++) {
            if (shops.get(i).getAddress() != null){

                address.setText(shops.get(i).getAddress());
                break;
            }
        }
        // Distance is skipped when null or the literal "NaN". Each call appends a new TextView, so
        // this relies on the container being freshly inflated.
        if (shop.getDistance()!=null&&!"NaN".equals(shop.getDistance())) {

            TextView distanceTV=new TextView(getActivity());
            String[] distance=shop.getDistance().split("\\.");
            distanceTV.setTextColor(getResources().getColor(R.color.shopsoldcolor));
            distanceTV.setTextSize(12);
            distanceTV.setText(shop.getDistance());
            distanceContainer.addView(distanceTV);


        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only once resumed; before that, onResume reports the current visibility.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
