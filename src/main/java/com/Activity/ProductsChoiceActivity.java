package com.Activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.FoodListFragmentAdapter;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quarevex.ActivityFragment;
import com.quarevex.BusinessFragment;
import com.quarevex.FoodListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品选择界面
 */
public class ProductsChoiceActivity extends InitTitleActivity {

    private LinearLayout distanceTVContainer;
    private TextView arrivetimeTV;
    private TextView shopnameTV;
    private SimpleDraweeView draweeView;
    private TextView productsBtn, shopInformationBtn, activeBtn;
    private TextView diliverProducts, diliverAcitive, diliverBusiness;
    private ViewPager mViewPagerm;
    private FoodListFragmentAdapter mFoodListFragmentAdapterm;
    private List<Fragment> fragmentLists=new ArrayList<>();
    private FoodListFragment foodListFragment;
    private ActivityFragment activeShow;
    private BusinessFragment businessInformation;
    private Shop shop;
    private LinearLayout platFormContainer;
    private Drawable eleme,baidu,meituan;
    /**
     * Fresco is initialized before super.onCreate and setContentView because the layout inflates a
     * SimpleDraweeView, which needs Fresco set up first. The shop must be fetched before
     * initContentView, since initData reads its fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       //初始化Fresco框架
        Fresco.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_choice);
        initTitle();
        //获取当前使用的的商铺
        shop= DataMgr.getInstance().getShop();
        // Order matters: initContentView finds the views and fills them from shop, initFragment
        // needs mViewPagerm, and initListener needs every button found.
        initContentView();
        initFragment();
        initListener();
    }
    public void initContentView(){
        distanceTVContainer=(LinearLayout)findViewById(R.id.products_choice_shop_instance_container);
        arrivetimeTV=(TextView)findViewById(R.id.products_choice_arrive_time);
        mViewPagerm=(ViewPager)findViewById(R.id.products_choice_viewpager);
        //三个Fragment都保留，菜单和购物车在切换页面后仍在
        mViewPagerm.setOffscreenPageLimit(2);
        shopnameTV=(TextView)findViewById(R.id.products_choice_shopname);
        draweeView=(SimpleDraweeView)findViewById(R.id.products_choice_shoppicture);
        productsBtn=(TextView)findViewById(R.id.products_choice_products_btn);
        activeBtn=(TextView)findViewById(R.id.products_choice_activity_btn);
        shopInformationBtn=(TextView)findViewById(R.id.products_choice_shop_btn);
        diliverProducts=(TextView)findViewById(R.id.products_choice_diliver_shopfood);
        diliverAcitive=(TextView)findViewById(R.id.products_choice_diliver_activeCompare);
        diliverBusiness=(TextView)findViewById(R.id.products_choice_diliver_shopBusiness);
        platFormContainer=(LinearLayout)findViewById(R.id.products_choice_platform_caantianner);
        eleme=getResources().getDrawable(R.drawable.eleme);
        baidu=getResources().getDrawable(R.drawable.baidu);
        meituan=getResources().getDrawable(R.drawable.meituan);
        // initData runs last here because it uses the views and the three platform drawables
        // loaded above.
        initData();
    }
    public void onEvent(MainSendEvent eventData){

    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        // The three drawables are held by this activity and set on the platform icons, so their
        // callbacks are cleared before the views go away.
        eleme.setCallback(null);
        baidu.setCallback(null);
        meituan.setCallback(null);
        backBtn.setOnClickListener(null);
        activeBtn.setOnClickListener(null);
        shopInformationBtn.setOnClickListener(null);
        platFormContainer.removeAllViews();
        mViewPagerm.removeAllViews();
        System.gc();
        super.onDestroy();
    }

    /**
     * 初始化店铺数据
     */
    public void initData(){
        // shop must be non-null; all of its fields below are read without a fallback except
        // picture, distance and the platform list.
        shopnameTV.setText(shop.getName());
        arrivetimeTV.setTextColor(getResources().getColor(R.color.shopheadtextcolor));
        draweeView.setImageURI(shop.getPicUrl());
        // A null distance or the literal text "NaN" adds no distance label at all, so the header
        // starts with the arrival time.
        if(shop.getDistance()!=null && !"NaN".equals(shop.getDistance())){
            TextView  distanceTV=new TextView(this);
            distanceTV.setTextColor(getResources().getColor(R.color.shopheadtextcolor));
            distanceTV.setTextSize(12);
            distanceTV.setText(shop.getDistance()+" | ");
            distanceTVContainer.addView(distanceTV);
        }
        // The service time is parsed as a float and rounded to whole minutes, e.g. "27.6" becomes
        // "28分钟". A non-numeric value throws NumberFormatException and a null value throws
        // NullPointerException.
        arrivetimeTV.setText(Math.round(Float.parseFloat(shop.getServiceTime()))+"分钟");
        //装在平台图表，美团、饿了么、百度都有
        if(shop.getSameShopInOtherPlatform()!=null){
            // Each platform entry adds three children: a 5x30 px spacer, a 40x40 px icon and
            // another spacer. Two platforms give six children.
            for(int i=0;i<shop.getSameShopInOtherPlatform().size();i++){
                ImageView iv=new ImageView(this);
                // Platform names are matched exactly; any other name still adds an icon slot with
                // no image. getPlatform() must not return null here.
                if(shop.getSameShopInOtherPlatform().get(i).getPlatform().equals("美团")){
                    iv.setImageDrawable(meituan);
                }else if(shop.getSameShopInOtherPlatform().get(i).getPlatform().equals("饿了么")){
                    iv.setImageDrawable(eleme);
                }else if(shop.getSameShopInOtherPlatform().get(i).getPlatform().equals("百度")){
                    iv.setImageDrawable(baidu);
                }
                TextView tvOne=new TextView(this);
                LinearLayout.LayoutParams tvOneparamsTV= new LinearLayout.LayoutParams(5,30);
                tvOne.setLayoutParams(tvOneparamsTV);
                TextView tvTwo=new TextView(this);
                LinearLayout.LayoutParams paramsTV= new LinearLayout.LayoutParams(5,30);
                tvTwo.setLayoutParams(paramsTV);
                tvTwo.setLayoutParams(paramsTV);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(40,40);
                iv.setLayoutParams(params);
                platFormContainer.addView(tvOne);
                platFormContainer.addView(iv);
                platFormContainer.addView(tvTwo);
            }
        }

    }

    /**
     * 设置相关组建的监听事件
     */
    public void initListener(){
        //设置返回的监听事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//设置菜品列表点击事件
        productsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Each tab click marks its own text and divider active, resets the other two, then
             // switches the page.
             productsBtn.setTextColor(getResources().getColor(R.color.navigationactivecolor));
                diliverProducts.setBackgroundColor(getResources().getColor(R.color.navigationactivecolor));
                activeBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                diliverAcitive.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                shopInformationBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                diliverBusiness.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                // The page index must match the order the fragments are added in initFragment: 0
                // food list, 1 activity, 2 business.
                mViewPagerm.setCurrentItem(0);
            }
        });
        //设置活动监听点击事件
        activeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeBtn.setTextColor(getResources().getColor(R.color.navigationactivecolor));
                diliverAcitive.setBackgroundColor(getResources().getColor(R.color.navigationactivecolor));
                productsBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                diliverProducts.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                shopInformationBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                diliverBusiness.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                mViewPagerm.setCurrentItem(1);
            }
        });
        //商家信息
        shopInformationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopInformationBtn.setTextColor(getResources().getColor(R.color.navigationactivecolor));
                diliverBusiness.setBackgroundColor(getResources().getColor(R.color.navigationactivecolor));
                activeBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                diliverAcitive.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                productsBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                diliverProducts.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                mViewPagerm.setCurrentItem(2);
            }
        });
    }
//初始化Fragment
    public void initFragment(){
        foodListFragment=new FoodListFragment();
        activeShow= new ActivityFragment();
        businessInformation= new BusinessFragment();
        // This add order fixes the page indexes that the tab buttons and onPageSelected rely on.
        fragmentLists.add(foodListFragment);
        fragmentLists.add(activeShow);
        fragmentLists.add(businessInformation);
        mFoodListFragmentAdapterm=new FoodListFragmentAdapter(getSupportFragmentManager(),fragmentLists);
        mViewPagerm.setAdapter(mFoodListFragmentAdapterm);
        mViewPagerm.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This repeats the tab colours from the click handlers so a swipe leaves the tabs
                // in the same state as a click.
                if(position==0){
                    productsBtn.setTextColor(getResources().getColor(R.color.navigationactivecolor));
                    diliverProducts.setBackgroundColor(getResources().getColor(R.color.navigationactivecolor));
                    activeBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                    diliverAcitive.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                    shopInformationBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                    diliverBusiness.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                }
                if(position==1){
                    activeBtn.setTextColor(getResources().getColor(R.color.navigationactivecolor));
                    diliverAcitive.setBackgroundColor(getResources().getColor(R.color.navigationactivecolor));
                    productsBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                    diliverProducts.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                    shopInformationBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                    diliverBusiness.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                }
                if(position==2){
                    shopInformationBtn.setTextColor(getResources().getColor(R.color.navigationactivecolor));
                    diliverBusiness.setBackgroundColor(getResources().getColor(R.color.navigationactivecolor));
                    activeBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                    diliverAcitive.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                    productsBtn.setTextColor(getResources().getColor(R.color.navigationactioncolor));
                    diliverProducts.setBackgroundColor(getResources().getColor(R.color.foodlistbackground));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Home key is reported as unhandled; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
