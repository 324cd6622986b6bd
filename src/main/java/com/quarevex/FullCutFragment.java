package com.quarevex;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Activity.ProductsChoiceActivity;
import com.Utils.FragmentUmengUtils;
import com.Utils.ShopSortUtils;
import com.adapter.FullcutshowAdapter;
import com.alibaba.fastjson.JSONObject;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;
import com.melsania.globaldata.GlobalData;
import com.melsania.tools.NetCheckUtils;
import com.melsania.tools.SharedpreferencesTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FullCutFragment extends Fragment {
    private ImageView animationLoadingView;
    private TextView isloading;
    private LinearLayout startpriceBT,fullcutButton,startpriceShowContainer;
    private ListView fullcutShowLV;
    private ImageView checkemore,fullcutshow;
    private TextView usercheckedprice,fullcutsort;
    private FullcutshowAdapter adapter;
    private AnimationDrawable loadshow;
    private Drawable shrink , open,fulldownsortDrawable,fullupsortDrawable;
    private View loadmoreView;
    private Button loadmoreaButton;
    private int visibleLastIndex = 0;
    private int visibleItemCount = 20;
    private int datasize;
    private List<Shop> nearbyshops = new ArrayList<>();
    private List<Shop> totalShops = new ArrayList<>();
    private List<Shop> shops = new ArrayList<>();
    private List<Shop> deleteSameNameshops = new ArrayList<>();
    private List<Shop> loadshops = new ArrayList<>();
    private List<Shop> upShop = new ArrayList<>();
    private List<Shop> downShop = new ArrayList<>();
    private List<Shop> startpriceupShop = new ArrayList<>();
    private List<Shop> startpricedownShop = new ArrayList<>();
    private LinearLayout noConnectionShow;
    private Button retryConnect;
    /**
     * pageName is the page key passed to the analytics calls below.
     */
    private String pageName = this.getClass().getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullcutshow,container,false);
        // Events arrive through onEventMainThread, so every handler below runs on the UI thread
        // and can touch views directly. Unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        initView(view);
        // Offline, with no cached JSON, the no-connection panel is shown and retry stays disabled
        // until a hasConection event. initData and initListener still run either way.
        if(NetCheckUtils.checkNetworkAvailable(getContext())){
        }else{
            JSONObject jsonObject = SharedpreferencesTools.Load(getContext());
            if(jsonObject==null) {
                fullcutShowLV.setVisibility(View.GONE);
                animationLoadingView.setVisibility(View.GONE);
                isloading.setVisibility(View.GONE);
                noConnectionShow.setVisibility(View.VISIBLE);
                retryConnect.setClickable(false);
            }
                initData();
                initListener();

        }
        return view;
    }

    public void initView(View view){
        animationLoadingView = (ImageView)view.findViewById(R.id.fragment_fullcushow_annimation);
        // The image in the layout must be an AnimationDrawable, or this cast throws.
        loadshow=(AnimationDrawable)animationLoadingView.getDrawable();
        isloading = (TextView)view.findViewById(R.id.fragment_fullcushow_isloading);
        startpriceBT = (LinearLayout)view.findViewById(R.id.fragment_fullcutshow_startpriceBT);
        fullcutButton = (LinearLayout)view.findViewById(R.id.fragment_fullcutshow_fullcutshowBT);
        fullcutShowLV = (ListView)view.findViewById(R.id.fragment_fullcutshow_LV);
        checkemore = (ImageView)view.findViewById(R.id.fragment_fullcutshow_seemoreshow);
        fullcutshow = (ImageView)view.findViewById(R.id.fragment_fullcutshow_fullshow);
        usercheckedprice =(TextView)view.findViewById(R.id.fragment_fullcutshow_showchekedprice);
        fullcutsort = (TextView)view.findViewById(R.id.fragment_fullcutshow_fullcutsort);
        noConnectionShow=(LinearLayout)view.findViewById(R.id.fullcutshowfragment_noConnection_show);
        retryConnect = (Button)view.findViewById(R.id.fullcutshowfragment_retry_connect);
        shrink = getResources().getDrawable(R.drawable.seemoreshow);
        open = getResources().getDrawable(R.drawable.seemore);
        checkemore.setImageDrawable(open);
        fulldownsortDrawable = getResources().getDrawable(R.drawable.fulldownsort);
        fullupsortDrawable = getResources().getDrawable(R.drawable.fullupsort);
        loadmoreView = getActivity().getLayoutInflater().inflate(R.layout.view_loadmore, null);
        loadmoreaButton = (Button) loadmoreView.findViewById(R.id.view_loadMoreButton);
        // Adding the footer here runs before the adapter is set in initializeAdapter. Older
        // ListView versions reject addFooterView after setAdapter. The footer also adds one row to
        // the list view's count.
        fullcutShowLV.addFooterView(loadmoreView);
        loadshow.start();
    }
    private void initData(){
        if(DataMgr.getInstance().getFullcutshowshoplist()!=null) {
            nearbyshops.clear();
            totalShops.clear();
            shops.clear();
            upShop.clear();
            downShop.clear();
            deleteSameNameshops.clear();
            loadshops.clear();
            nearbyshops.addAll(DataMgr.getInstance().getShowshops());
            deleteSameNameshops.addAll(DataMgr.getInstance().getFullcutshowshoplist());
            ShopSortUtils.instance().cleanshopsDeletenoFullcutShops(deleteSameNameshops,loadshops,totalShops);
            ShopSortUtils.instance().sortupShops(totalShops);
            initializeAdapter();
            // Filled only after initializeAdapter from copies of the first page, as loadMoreData
            // rebuilds them from the rows loaded: fewest offers first, and most offers first.
            downShop.addAll(ShopSortUtils.instance().sortdownShops(new ArrayList<>(shops)));
            upShop.addAll(ShopSortUtils.instance().sortupShops(new ArrayList<>(shops)));
        }
    }
    private void initializeAdapter() {
        ShopSortUtils.instance().cleanfullcutshop(totalShops);
        //初始加载前20个
        if(totalShops!=null) {
            for (int i = 0; i < 20 && i < totalShops.size(); i++) {
                shops.add(totalShops.get(i));
            }
        }
        // datasize is the paging limit for loadMoreData: the full filtered count, not the 20 rows
        // shown.
        datasize = totalShops.size();
        // The first page starts in the order paired with the open icon set in initView; a tap on
        // startpriceBT then switches to sortStartpriceUP.
        ShopSortUtils.instance().sortStartpriceDown(shops);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // The adapter keeps a reference to shops, so every later change must mutate that same
            // list in place (clear/addAll, sort) and then notify; reassigning the field would
            // detach it from the list view.
            adapter = new FullcutshowAdapter(getContext(), shops);
            fullcutShowLV.setAdapter(adapter);
        }
    }

    //加载更多
    private void loadMoreData() {
        int count = adapter.getCount();
        // While more than 20 rows remain, the next batch is appended. Otherwise the remainder up
        // to datasize is appended.
        if (count + 20 < datasize) {
            for (int i = count; i < count + 20; i++) {
                shops.add(totalShops.get(i));
                upShop.clear();
                downShop.clear();
                // upShop and downShop are rebuilt from the rows loaded so far, so the full-cut
                // toggle swaps in lists that include the new rows.
                downShop.addAll(ShopSortUtils.instance().sortdownShops(shops));
                upShop.addAll(ShopSortUtils.instance().sortupShops(shops));
                adapter.notifyDataSetChanged();
            }
        } else {
            for (int i = count; i < datasize; i++) {
                shops.add(totalShops.get(i));
                upShop.clear();
                downShop.clear();
                downShop.addAll(ShopSortUtils.instance().sortdownShops(shops));
                upShop.addAll(ShopSortUtils.instance().sortupShops(shops));
                adapter.notifyDataSetChanged();
            }
        }
    }


       //接收数据消息
        public void onEventMainThread(MainSendEvent event) {
            if (event != null) {
                if (event.getMsgString().equals("firstloadshopOK")) {
                    if (event.getMsgString().equals("firstloadshopOK")) {
                        animationLoadingView.setVisibility(View.GONE);
                        if (loadshow.isRunning()) {
                            loadshow.stop();
                        }
                        isloading.setVisibility(View.GONE);
                        fullcutShowLV.setVisibility(View.VISIBLE);
                        initData();
                        // Calling initListener again is harmless, because each set*Listener call
                        // replaces the previous listener instead of adding one.
                        initListener();
                    }
                }
                if (event.getMsgString().equals("loadcacheshops")) {
                        animationLoadingView.setVisibility(View.GONE);
                        if (loadshow.isRunning()) {
                            loadshow.stop();
                        }
                        isloading.setVisibility(View.GONE);
                        fullcutShowLV.setVisibility(View.VISIBLE);
                    initData();
                    initListener();
                }
                if (event.getMsgString().equals("reloadingshopsOK")) {
                        animationLoadingView.setVisibility(View.GONE);
                    if (loadshow.isRunning()) {
                        loadshow.stop();
                    }
                        isloading.setVisibility(View.GONE);
                        fullcutShowLV.setVisibility(View.VISIBLE);
                    initData();
                    initListener();
                }
                if (event.getMsgString().equals("anotherloadshopOK")) {
                    // This reload only runs after a first load has created the adapter. Listeners
                    // are already attached, so they are not set again.
                    if (adapter != null) {
                        Log.d("loadedOk", "满减推荐接收到了回调的商店列表");
                        ArrayList<Shop> cacheShopList = GlobalData.getInstance().getShopList();
                        DataMgr.getInstance().setFullcutshowshoplist(cacheShopList);
                        initData();
                    }
                }
                // The event strings must match the sender's spelling exactly, including
                // noConection and hasConection.
                if ("noConection".equals(event.getMsgString())) {
                    fullcutShowLV.setVisibility(View.GONE);
                    animationLoadingView.setVisibility(View.GONE);
                    if (loadshow.isRunning()) {
                        loadshow.stop();
                    }
                    isloading.setVisibility(View.GONE);
                    noConnectionShow.setVisibility(View.VISIBLE);
                    // Retry stays disabled until a hasConection event re-enables it.
                    retryConnect.setClickable(false);

                }
                if ("hasConection".equals(event.getMsgString())) {
                    retryConnect.setClickable(true);
                }
                if (event.getMsgString().equals("startAgain")) {
                    fullcutShowLV.setVisibility(View.GONE);
                    animationLoadingView.setVisibility(View.VISIBLE);
                    isloading.setVisibility(View.VISIBLE);
                    loadshow.start();
                    noConnectionShow.setVisibility(View.GONE);
                }

            }
        }

    private void initListener(){
        startpriceBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort direction lives only in which icon is showing. This identity check
                // works because getDrawable returns the exact instance passed to setImageDrawable,
                // and both instances are loaded once in initView.
                if (checkemore.getDrawable() == open) {
                    usercheckedprice.setTextColor(getResources().getColor(R.color.projectbackgroundcolor));
                    checkemore.setImageDrawable(shrink);
                    ShopSortUtils.instance().sortStartpriceUP(shops);
                    adapter.notifyDataSetChanged();
                } else {
                    usercheckedprice.setTextColor(getResources().getColor(R.color.set_activity_namecolor));
                    checkemore.setImageDrawable(open);
                    ShopSortUtils.instance().sortStartpriceDown(shops);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        fullcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the instances set in this listener match here. If the view still holds the
                // drawable from its layout, the first tap takes the else branch and shows
                // downShop.
                if(fullcutshow.getDrawable() == fulldownsortDrawable){
                    fullcutsort.setTextColor(getResources().getColor(R.color.projectbackgroundcolor));
                    fullcutshow.setImageDrawable(fullupsortDrawable);
                    shops.clear();
                    shops.addAll(upShop);
                    adapter.notifyDataSetChanged();
                }else{
                    fullcutsort.setTextColor(getResources().getColor(R.color.set_activity_namecolor));
                    fullcutshow.setImageDrawable(fulldownsortDrawable);
                    shops.clear();
                    shops.addAll(downShop);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //跳转
        fullcutShowLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view has no shop behind it
                if (position >= shops.size()) {
                    return;
                }
                Shop mShop = shops.get(position);
                for (int i = 0; i < nearbyshops.size(); i++) {
                    // Rows are matched to nearbyshops by id, and the entry from nearbyshops is
                    // what gets stored for ProductsChoiceActivity.
                    if (mShop.getId().equals(nearbyshops.get(i).getId())) {
                        DataMgr.getInstance().setShop(nearbyshops.get(i));
                        Intent intent = new Intent(getActivity(), ProductsChoiceActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        fullcutShowLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last position is the footer row, so this fires whenever a scroll state
                // change leaves the footer on screen. It can fire several times per gesture. Once
                // shops has caught up with datasize, loadMoreData adds nothing.
                if (fullcutShowLV.getLastVisiblePosition() == fullcutShowLV.getCount() - 1) {
                    loadMoreData();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        retryConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetCheckUtils.checkNetworkAvailable(getContext())){
                    // The fragment is registered too, so it receives this event itself. Its
                    // startAgain handler restarts the loading animation; the lines below only
                    // repeat its visibility changes.
                    EventBus.getDefault().post(new MainSendEvent(null,"startAgain"));
                    fullcutShowLV.setVisibility(View.GONE);
                    animationLoadingView.setVisibility(View.VISIBLE);
                    isloading.setVisibility(View.VISIBLE);
                    noConnectionShow.setVisibility(View.GONE);
                }

            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes from a pager can arrive before the fragment is resumed. Those calls
        // are skipped here, and onResume reports the visible state instead.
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
        // Only a page the user could see reports being hidden, so calls stay paired with onResume.
        if (getUserVisibleHint()) {
            FragmentUmengUtils.instance().onVisibilityChangedToUser(false, false, pageName);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
