/*
 * Hosts the three shop tabs and drives the loading of shops and recommended shops, passing on what
 * happened as named MainSendEvent messages that the tabs receive over EventBus. start() either
 * restores a saved shop list when offline, or reads the last known location and asks DataMgr to
 * load. The schedule_shops and schedule_commendshops messages reach onEventMainThread, which saves
 * the list and posts a more specific message depending on why the load ran. The flags cacheShown
 * and commendLoaded, together with DataMgr's refreshData and isReloadingAddress, decide which
 * message goes out.
 */
package com.Activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.adapter.FoodListFragmentAdapter;
import com.alibaba.fastjson.JSONObject;
import com.cyjh.zuishihuiwaimai.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.globaldata.GlobalData;
import com.melsania.tools.JSONTools;
import com.melsania.tools.NetCheckUtils;
import com.melsania.tools.SharedpreferencesTools;
import com.quarevex.FullCutFragment;
import com.quarevex.NearByShowFragment;
import com.quarevex.SearchShowFragment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 启动界面：附近、满减、搜索三个标签页；取得定位后加载商店和热门推荐，并把加载结果转发给各标签页
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView addressTV;
    // The cached list was shown first; the next network load then posts "anotherloadshopOK".
    private boolean cacheShown;
    /**
     * Tells the first recommended-shops load apart from later ones.
     */
    private boolean commendLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco is initialised before super.onCreate and setContentView, because Fresco views
        // require it before they are inflated.
        Fresco.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before start() can run, so no message posted in reply to a load arrives
        // before this activity listens.
        EventBus.getDefault().register(this);
        addressTV = (TextView) findViewById(R.id.main_address);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NearByShowFragment());
        fragments.add(new FullCutFragment());
        fragments.add(new SearchShowFragment());
        // All three tabs are created at once: they listen for the load events from the start.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FoodListFragmentAdapter(getSupportFragmentManager(), fragments));
        // Tab button i selects pager page i, so this order must match the fragment list above.
        int[] tabs = {R.id.main_tab_nearby, R.id.main_tab_fullcut, R.id.main_tab_search};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        addressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MapSearchActivity.class));
            }
        });
        // Runs after the first layout, once the fragments have been created and registered.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    /**
     * Without a network, it restores the saved city and shop list if one exists, announces
     * loadcacheshops and loads nothing else. With a network, it takes the network provider's last
     * location, falls back to GPS, and asks DataMgr for shops and recommendations.
     */
    private void start() {
        if (!NetCheckUtils.checkNetworkAvailable(this)) {
            JSONObject cache = SharedpreferencesTools.Load(this);
            if (cache != null) {
                GlobalData.getInstance().setCity(cache.getString("city"));
                DataMgr.getInstance().loadShops(cache.getJSONObject("shoplist"));
                // The full-cut tab gets GlobalData's shop list, read right after loadShops.
                DataMgr.getInstance().setFullcutshowshoplist(GlobalData.getInstance().getShopList());
                // Makes the next network load count as a replacement for the cached list, and lets
                // a later hasConection message retry start().
                cacheShown = true;
                post("loadcacheshops");
            }
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        try {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            // When location permission is missing the lookup throws, and the location stays null,
            // which is handled like no known position.
            e.printStackTrace();
        }
        if (location == null) {
            // With no known position the user picks a place instead, and MapSearchActivity then
            // starts the loads itself.
            startActivity(new Intent(this, MapSearchActivity.class));
            return;
        }
        GlobalData.getInstance().setLatitude(location.getLatitude());
        GlobalData.getInstance().setLongitude(location.getLongitude());
        DataMgr.getInstance().initShops();
        DataMgr.getInstance().commend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a place picked in MapSearchActivity shows on return, and null
        // falls back to 当前位置.
        String place = DataMgr.getInstance().getLocationFromMap();
        addressTV.setText(place != null ? place : "当前位置");
    }

    private void post(String message) {
        // Every outgoing message has a null first argument and is told apart only by its text.
        EventBus.getDefault().post(new MainSendEvent(null, message));
    }

    public void onEventMainThread(MainSendEvent event) {
        DataMgr dataMgr = DataMgr.getInstance();
        GlobalData globalData = GlobalData.getInstance();
        String message = event.getMsgString();
        if ("schedule_shops".equals(message)) {
            // A finished shop load: the full-cut list is updated and the city and list are saved
            // for an offline start before the reason is named.
            dataMgr.setFullcutshowshoplist(globalData.getShopList());
            SharedpreferencesTools.Save(this, globalData.getCity(), JSONTools.ShopListToJson(globalData.getShopList()));
            // Checked in this order: a pending refresh comes before an address reload, which comes
            // before replacing the cache. Each one-shot flag is cleared before posting, e.g.
            // refreshData 0 and isReloadingAddress 1 post reloadingshopsOK and reset the flag to
            // 0.
            if (dataMgr.getRefreshData() == 1) {
                dataMgr.setRefreshData(0);
                post("refreshData");
            } else if (dataMgr.getIsReloadingAddress() == 1) {
                dataMgr.setIsReloadingAddress(0);
                post("reloadingshopsOK");
            } else if (cacheShown) {
                cacheShown = false;
                post("anotherloadshopOK");
            } else {
                post("firstloadshopOK");
            }
        } else if ("schedule_commendshops".equals(message)) {
            dataMgr.setHotSearchShops(globalData.getCommendShops());
            // Only the first recommended-shops load posts hostsearchShopLoadOK, and every later
            // one posts newLoadinghostsearchShopLoadOK.
            post(commendLoaded ? "newLoadinghostsearchShopLoadOK" : "hostsearchShopLoadOK");
            commendLoaded = true;
        } else if ("startAgain".equals(message) || ("hasConection".equals(message) && cacheShown)) {
            start();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered so that the bus stops delivering messages to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
