package com.quarevex;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.TextView;

import com.Activity.ProductsChoiceActivity;
import com.PrivateControlStyle.RefreshListView;
import com.Utils.FragmentUmengUtils;
import com.Utils.ShopSortUtils;
import com.adapter.Nearbyshowadapter;
import com.alibaba.fastjson.JSONObject;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;
import com.melsania.tools.NetCheckUtils;
import com.melsania.tools.SharedpreferencesTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//附近商铺展示界面
public class NearByShowFragment extends Fragment{

	private RefreshListView list;
	//页脚
	private View loadmoreView;
	private Button loadmoreaButton;
	
	private int visibleLastIndex=0;
	private int visibleItemCount=10;
	
	private ImageView animationLoadingView;
	private AnimationDrawable loadshow;
	private TextView isloading;
	
	private Drawable salesshow;
	private Drawable salesshowuncheked;
	private Drawable startpriceshow;
	private Drawable startpriceshowuncheked;
	private Drawable scoreshow;
	private Drawable scoreshowunchekes;
	
	private ImageView hightestSalesBtn;
	private ImageView lowestStartpriceBtn;
	private ImageView hightestScoreBtn;
	private ImageView topBtn;

	private LinearLayout userSelectContainer;
	
	private Drawable elemeshowPNG;
	private Drawable baidushowPNG;
	private Drawable meituanshowPNG;
	
	private LinearLayout noConnectionShow;
	private Button retryConnect;
	
	/**
	 * The simple class name is passed as the page name to FragmentUmengUtils.
	 */
	private String pageName = getClass().getSimpleName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view =inflater.inflate(R.layout.shop_select, container, false);
		EventBus.getDefault().register(this);
		initView(view);
		
		if(!NetCheckUtils.checkNetworkAvailable(getContext())){
			// With no network and no cached data, the loading animation is replaced by the retry
			// panel. When a cache exists, the loading animation keeps running until a load event
			// arrives.
			JSONObject jsonObject = SharedpreferencesTools.Load(getContext());
			if(jsonObject==null){
				list.setVisibility(View.GONE);
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
				// The text is set while hidden so it is already right when the label is shown
				// again.
				isloading.setText("正在加载商店列表.....");
				if(loadshow.isRunning()){
					loadshow.stop();
				}
				noConnectionShow.setVisibility(View.VISIBLE);
				// The retry button has to work before any list has loaded.
				initListener();
			}
			
		}
		return view;
	}
	
	private void initView(View view) {
		noConnectionShow = (LinearLayout)view.findViewById(R.id.nearbyshowfragment_noConnection_show);
		retryConnect = (Button)view.findViewById(R.id.nearbyshowfragment_retry_connect);
		list=(RefreshListView)view.findViewById(R.id.shop_select_lv);
		
		// The footer is inflated without a parent because addFooterView attaches it to the list
		// later.
		loadmoreView=getActivity().getLayoutInflater().inflate(R.layout.view_loadmore, null);
		loadmoreaButton=(Button) loadmoreView.findViewById(R.id.view_loadMoreButton);
		
		animationLoadingView = (ImageView)view.findViewById(R.id.shop_select_annimation);
		isloading = (TextView)view.findViewById(R.id.shop_select_isloading);
		// The cast requires the drawable of shop_select_annimation to be an AnimationDrawable; any
		// other drawable throws ClassCastException here.
		loadshow = (AnimationDrawable)animationLoadingView.getDrawable();
		
		userSelectContainer = (LinearLayout)view.findViewById(R.id.shop_select_userselectConttainer);
		
		hightestSalesBtn = (ImageView)view.findViewById(R.id.shop_select_hightest_sales);
		lowestStartpriceBtn = (ImageView)view.findViewById(R.id.shop_select_lowest_startprice);
		hightestScoreBtn = (ImageView)view. findViewById(R.id.shop_select_Hightest_score);
		topBtn = (ImageView)view.findViewById(R.id.shop_select_topBtn);
		
		salesshow = getResources().getDrawable(R.drawable.salesshow);
		salesshowuncheked = getResources().getDrawable(R.drawable.salesshowunchecked);
		startpriceshow = getResources().getDrawable(R.drawable.startpriceshow);
		startpriceshowuncheked = getResources().getDrawable(R.drawable.startpriceuncheked);
		scoreshow = getResources().getDrawable(R.drawable.scoreshow);
		scoreshowunchekes = getResources().getDrawable(R.drawable.scoreshowuncheked);
		
		elemeshowPNG = getResources().getDrawable(R.drawable.eleme);
		baidushowPNG =getResources().getDrawable(R.drawable.baidu);
		meituanshowPNG =getResources().getDrawable(R.drawable.meituan);
		
		// The animation starts at once and is stopped by whichever load or no-connection event
		// arrives first.
		loadshow.start();
	}
	
	private Nearbyshowadapter myAdapter;
	private List<Shop> shops=new ArrayList<Shop>();
	private List<Shop> salesHightestshops=new ArrayList<Shop>();
	private List<Shop> lowestStartpriceshops=new ArrayList<Shop>();
	private List<Shop> scoreHightestshops=new ArrayList<Shop>();
	
	private List<Shop> totalShops;
	private int datasize;
	
	//初始化附近商铺界面的数据
	private void initNearByShowData() {
		//获取原始的数据
	    totalShops = DataMgr.getInstance().getShowshops();
	    for (int i = 0; totalShops != null && i < totalShops.size(); i++) {
			if("944266".equals(totalShops.get(i).getId())){
				Log.d("totalshops", totalShops.get(i).getSameShopInOtherPlatform().size()+"");
			}
		}
	    // When DataMgr has no shops, datasize stays 0, so loadMoreData's else branch adds nothing.
	    if(totalShops!=null)
	    	datasize=totalShops.size();
	    initializeAdapter();
	    list.addFooterView(loadmoreView);
	}
	
	/**
	 * The first page holds up to 20 shops of totalShops. A null totalShops gives an adapter over an
	 * empty list.
	 */
	private void initializeAdapter() {
		if(totalShops!=null){
			for(int i=0;i<20 && i<totalShops.size();i++){
				shops.add(totalShops.get(i));
			}
		}
		myAdapter=new Nearbyshowadapter(shops,getContext());
		list.setAdapter(myAdapter);
	}
	
	//加载更多数据
	private void loadMoreData(){
		int count = myAdapter.getCount();
		// This appends the next run of shops from totalShops. The else branch stops at datasize so
		// it never reads past the end.
		if(count+20<=datasize){
			for(int i=count;i<count+20;i++){
				shops.add(totalShops.get(i));
				myAdapter.notifyDataSetChanged();
			}
		}else{
			for(int i=count;i<datasize;i++){
				shops.add(totalShops.get(i));
				myAdapter.notifyDataSetChanged();
			}
		}
		// The top button appears once 60 or more shops are loaded. onScrollStateChanged hides it
		// again when the first row is visible.
		if(topBtn.getVisibility()==View.GONE && shops.size()>=60)
			topBtn.setVisibility(View.VISIBLE);
	}
	
	
	private void initListener() {
		list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						try {
							DataMgr.getInstance().initShops();
							// This is posted only after initShops returns without throwing. It is
							// posted from the worker thread, but onEventMainThread receives it on
							// the UI thread, so the view changes there are allowed.
							EventBus.getDefault().post(new MainSendEvent(null, "refreshBegin"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						list.onRefreshComplete();
					}
				}.execute(null,null,null);
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are shifted by one, so position 0 is not a shop; shops and the
				// visible rows must stay in the same order, or the click opens the wrong shop.
				Shop mShop = shops.get(position-1);
				DataMgr.getInstance().setShop(mShop);
				Intent intent =new Intent(getActivity(), ProductsChoiceActivity.class);
				startActivity(intent);
			}
		});
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(list.getFirstVisiblePosition()==0 && topBtn.getVisibility() == View.VISIBLE){
					topBtn.setVisibility(View.GONE);
				}
				// This runs on every scroll-state change while the last row is visible. That last
				// row is the loadmoreView footer added in initNearByShowData.
				if(list.getLastVisiblePosition()==list.getCount()-1){
					//加载更多数据
					loadMoreData();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		hightestSalesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hightestSalesBtn.setImageDrawable(salesshow);
				lowestStartpriceBtn.setImageDrawable(startpriceshowuncheked);
				hightestScoreBtn.setImageDrawable(scoreshowunchekes);
				// This sorts only the shops already loaded, in place. Shops appended later by
				// loadMoreData keep the order of totalShops.
				ShopSortUtils.instance().sortHeaghtestSalesShops(shops);
				myAdapter.notifyDataSetChanged();
			}
		});
		
		lowestStartpriceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hightestSalesBtn.setImageDrawable(salesshowuncheked);
				lowestStartpriceBtn.setImageDrawable(startpriceshow);
				hightestScoreBtn.setImageDrawable(scoreshowunchekes);
				
				lowestStartpriceshops.clear();
				ShopSortUtils.instance().sortLowestStartprice(shops);
				myAdapter.notifyDataSetChanged();
				
			}
		});
		
		hightestScoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hightestSalesBtn.setImageDrawable(salesshowuncheked);
				lowestStartpriceBtn.setImageDrawable(startpriceshowuncheked);
				hightestScoreBtn.setImageDrawable(scoreshow);
				
				ShopSortUtils.instance().sortHeaightScalesShops(shops);
				myAdapter.notifyDataSetChanged();
			}

		});
		
		retryConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a network, the button does nothing and the retry panel stays.
				if(NetCheckUtils.checkNetworkAvailable(getContext())){
					//重新加载外卖数据
					EventBus.getDefault().post(new MainSendEvent(null, "startAgain"));
					list.setVisibility(View.GONE);
					animationLoadingView.setVisibility(View.VISIBLE);
				    isloading.setVisibility(View.VISIBLE);
				    isloading.setText("正在加载商店列表.....");
				    noConnectionShow.setVisibility(View.GONE);
				}
			}
		});
		
		topBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.smoothScrollToPosition(0);
			}
		});
		
	}
	/**
	 * EventBus delivers to this method on the UI thread. Each message string selects one branch,
	 * and the strings must match the posters exactly.
	 */
	public void onEventMainThread(MainSendEvent event){
		if(event!=null){
			if(event.getMsgString().equals("firstloadshopOK")){
				isloading.setText("正在展示商店列表.....");
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
				if(loadshow.isRunning()){
					loadshow.stop();
				}
				list.setVisibility(View.VISIBLE);
				initNearByShowData();
				// initListener must run after initNearByShowData, because the click and sort
				// handlers use myAdapter and shops as built there.
				initListener();
			}
			if(event.getMsgString().equals("loadcacheshops")){
				isloading.setText("正在展示商店列表.....");
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
				if(loadshow.isRunning()){
					loadshow.stop();
				}
				list.setVisibility(View.VISIBLE);
				initNearByShowData();
				initListener();
			}
			//接收到了回调的商户，重新更新数据
			if(event.getMsgString().equals("anotherloadshopOK") && myAdapter!=null){
				isloading.setText("正在展示商店列表.....");
				Log.d("loadedOk", "附近店铺接收到了回调的商店列表");
				shops.clear();
				totalShops= DataMgr.getInstance().getShowshops();
				for(int i=0;i<20 && i<totalShops.size();i++){
					shops.add(totalShops.get(i));
				}
				myAdapter.notifyDataSetChanged();
				list.setVisibility(View.VISIBLE);
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
			}
			if(event.getMsgString().equals("reloadingshopsOK")){
				isloading.setText("正在展示商店列表.....");
				initNearByShowData();
				initListener();
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
				if(loadshow.isRunning()){
					loadshow.stop();
				}
				list.setVisibility(View.VISIBLE);
				
				if(myAdapter!=null){
					Log.d("loadedOk", "附近店铺接收到了回调的商店列表");
					shops.clear();
					totalShops= DataMgr.getInstance().getShowshops();
					for(int i=0;i<20 && i<totalShops.size();i++){
						shops.add(totalShops.get(i));
					}
					myAdapter.notifyDataSetChanged();
					list.setVisibility(View.VISIBLE);
					animationLoadingView.setVisibility(View.GONE);
					isloading.setVisibility(View.GONE);
				}
			}
			// This shows the loading state while the refreshed data is prepared. The list comes
			// back on "refreshData".
			if("refreshBegin".equals(event.getMsgString())){
				isloading.setText("正在加载商店列表.....");
				list.setVisibility(View.GONE);
				animationLoadingView.setVisibility(View.VISIBLE);
				isloading.setVisibility(View.VISIBLE);
				if(loadshow!=null){
					loadshow.start();
				}
				DataMgr.getInstance().setRefreshData(1);
			}
			if("refreshData".equals(event.getMsgString())){
				 Log.d("refreshdata", "刷新执行");
				isloading.setText("正在展示商店列表.....");
				shops.clear();
				totalShops= DataMgr.getInstance().getShowshops();
				for(int i=0;i<20 && i<totalShops.size();i++){
					shops.add(totalShops.get(i));
				}
				myAdapter.notifyDataSetChanged();
				list.setVisibility(View.VISIBLE);
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
				if(loadshow!=null&&loadshow.isRunning()){
					loadshow.stop();
				}
			}
			// This hides both the list and the loading views so that only the retry panel is
			// visible.
			if("noConection".equals(event.getMsgString())){
				isloading.setText("正在加载商店列表.....");
				list.setVisibility(View.GONE);
				animationLoadingView.setVisibility(View.GONE);
				isloading.setVisibility(View.GONE);
				if(loadshow.isRunning()){
					loadshow.stop();
				}
				noConnectionShow.setVisibility(View.VISIBLE);
			}
			if("hasConection".equals(event.getMsgString())){
			}
			if(event.getMsgString().equals("startAgain")){
				 isloading.setText("正在加载商店列表.....");
				 list.setVisibility(View.GONE);
				 animationLoadingView.setVisibility(View.VISIBLE);
				 isloading.setVisibility(View.VISIBLE);
				 if(loadshow!=null){
					 loadshow.start();
				 }
				 noConnectionShow.setVisibility(View.GONE);
			}
		}
	}
	
	
	//默认接收函数消息
	public void OnEvent(MainSendEvent event){}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the fragment is resumed, onResume reports the visibility instead. Reporting here
		// as well would count the same change twice.
		if(isResumed()){//fragment处于resumed状态
			FragmentUmengUtils.instance().onVisibilityChangedToUser(isVisibleToUser, true,pageName);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint()){//fragment可见
			// A resumed fragment counts as shown only while its visible hint is set.
			FragmentUmengUtils.instance().onVisibilityChangedToUser(true, false,pageName);
		}
				
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getUserVisibleHint()){
			FragmentUmengUtils.instance().onVisibilityChangedToUser(false, false,pageName);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Registered in onCreateView; a new view registers again.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
		
		// Clearing the callbacks stops these drawables from holding references to views that are
		// being destroyed.
		if(salesshow!=null){
			salesshow.setCallback(null);
		}
		if(salesshowuncheked!=null){
			salesshowuncheked.setCallback(null);
		}
		if(startpriceshow!=null){
			startpriceshow.setCallback(null);
		}
		
		if(startpriceshowuncheked!=null){
			startpriceshowuncheked.setCallback(null);
		}
		
		if(scoreshow!=null){
			scoreshow.setCallback(null);
		}
		if(scoreshowunchekes!=null){
			scoreshowunchekes.setCallback(null);
		}
		
		if(elemeshowPNG!=null){
			elemeshowPNG.setCallback(null);
		}
		if(baidushowPNG!=null){
			baidushowPNG.setCallback(null);
		}
		if(meituanshowPNG!=null){
			meituanshowPNG.setCallback(null);
		}
		
		if(loadshow!=null){
			loadshow.setCallback(null);
		}
		System.gc();
	}
}
