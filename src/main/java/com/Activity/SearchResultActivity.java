package com.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.ShopSortUtils;
import com.Utils.StatusBarUtils;
import com.adapter.SearchResultAdapter;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;
import com.melsania.globaldata.GlobalData;
import com.melsania.network.NetUtil;
import com.melsania.tools.NetCheckUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends AppCompatActivity {

    private EditText mEdittext;
    private Button searchBtn;
    private ImageView clearBtn;
    private TextView resultNumber;
    private RelativeLayout searchnullshow, back;
    private ListView resultLV;
    private ProgressDialog dialog;
    private InputMethodManager imm;
    private String searchfoodname;
    private SearchResultAdapter adapter;
    private List<Shop> totalShops;
    private List<Shop> searchresultShops = new ArrayList<>();
    private ArrayList<Shop> shops = new ArrayList<>();
    private Button retryBtn;
    private LinearLayout noConnectionshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bus is registered first and unregistered in onDestroy, so search and connection
        // events reach onEventMainThread for this screen's whole lifetime.
        super.onCreate(savedInstanceState);
        // 初始化用于通信的总线
        EventBus.getDefault().register(this);
        StatusBarUtils.setWindowStatusBarColor(this);
        setContentView(R.layout.activity_searchresult);

        // If the extra is missing, the search box starts empty.
        searchfoodname = getIntent().getStringExtra("searchfoodname");
        // Searched only now that the bus is registered, so the result cannot arrive unheard.
        if (searchfoodname != null) {
            DataMgr.getInstance().search(searchfoodname);
        }
        initView();
        boolean connectionStatus = NetCheckUtils.checkNetworkAvailable(this);
        // When offline at start, initData does not run, so totalShops stays unset until a
        // "hasConection" event arrives; the listeners are set either way, so retry works.
        if (!connectionStatus) {
            dialog.dismiss();
            resultLV.setVisibility(View.GONE);
            noConnectionshow.setVisibility(View.VISIBLE);
            initListener();
        } else {
            initData();
            initListener();
        }

    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEdittext = (EditText) findViewById(R.id.activity_searchresult_searchet);
        searchBtn = (Button) findViewById(R.id.activity_searchresult_seaerchBtn);
        clearBtn = (ImageView) findViewById(R.id.activity_searcheresult_clearBtn);
        resultNumber = (TextView) findViewById(R.id.activity_searchresult_resultnnmshow);
        searchnullshow = (RelativeLayout) findViewById(R.id.activity_searchresult_activity_null);
        resultLV = (ListView) findViewById(R.id.activity_searchresult_LV);
        retryBtn = (Button) findViewById(R.id.factivity_searchresult_retry_connect);
        noConnectionshow = (LinearLayout) findViewById(R.id.activity_searchresult_noConnection_show);
        back = (RelativeLayout) findViewById(R.id.activity_searchresult_iv_left);
        mEdittext.setText(searchfoodname);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在搜索中...");
        dialog.setCancelable(true);
        // The dialog is shown at once and is dismissed either in the offline branch above or when
        // a search result event arrives.
        dialog.show();
    }

    /**
     * 搜索处理
     */
    public void onEventMainThread(MainSendEvent event) {
        // The message strings must match the sender's exactly, spelling included. This handler
        // runs on the main thread, so it updates views directly.
        if ("schedule_serachshopsbykey".equals(event.getMsgString())) {
            //关闭当前的dialog
            dialog.dismiss();
            // Both lists are cleared and refilled in place rather than replaced; shops is the list
            // object handed to the adapter.
            shops.clear();
            searchresultShops.clear();
            //从服务器端返回搜索到的商铺列表
            searchresultShops.addAll(GlobalData.getInstance().getSerachShopsByKey());
            ShopSortUtils.instance().cleanShops(totalShops, searchresultShops, shops);
            // The adapter is created once and reused for every later search.
            if (adapter == null) {
                adapter = new SearchResultAdapter(shops, getApplicationContext(), this);
            }
            //有搜索结果时显示数量
            if (shops.size() != 0) {
                // The first result attaches the adapter, even when the search button was pressed
                // before it arrived; later results only notify it.
                if (resultLV.getAdapter() == null) {
                    resultNumber.setText(getResources().getString(R.string.searchresultcount) + shops.size() + "个");
                    resultLV.setAdapter(adapter);
                } else {
                    resultNumber.setText(getResources().getString(R.string.searchresultcount) + shops.size() + "个");
                    adapter.notifyDataSetChanged();
                }

            } else {
                resultNumber.setText(getResources().getString(R.string.nullsearchresult));
                // The adapter is attached even for an empty result so that a later
                // notifyDataSetChanged reaches the list.
                if (resultLV.getAdapter() == null) {
                    resultLV.setAdapter(adapter);
                }
                resultLV.setVisibility(View.GONE);
                searchnullshow.setVisibility(View.VISIBLE);
            }
            if (imm.isActive()) {
                // getCurrentFocus() must be non-null here or this call throws.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

        }
        if ("noConection".equals(event.getMsgString())) {
            resultLV.setVisibility(View.GONE);
            searchnullshow.setVisibility(View.GONE);
            noConnectionshow.setVisibility(View.VISIBLE);
        }
        if ("hasConection".equals(event.getMsgString())) {
            initData();
            initListener();
        }
    }

    private void initData() {
        totalShops = DataMgr.getInstance().getShowshops();
    }

    //初始化搜索界面的事件监听
    private void initListener() {
        //listview的点击事件，点击后进入到商铺详情
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped result is matched by id against every shop's other-platform entries,
                // and the owning shop is stored for ProductsChoiceActivity to read in onCreate.
                // Every shop in totalShops needs a non-null platform list. The loops do not stop
                // at the first hit, so each match starts the screen again.
                Shop mShop = shops.get(position);
                for (int i = 0; i < totalShops.size(); i++) {
                    for (int j = 0; j < totalShops.get(i).getSameShopInOtherPlatform().size(); j++) {
                        if (mShop.getId().equals(totalShops.get(i).getSameShopInOtherPlatform().get(j).getId())) {
                            DataMgr.getInstance().setShop(totalShops.get(i));
                            Intent intent = new Intent(SearchResultActivity.this, ProductsChoiceActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //清除按钮的响应事件
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdittext.setText("");
            }
        });
        //搜索按钮监听事件
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box still sends a search, because only a null value is skipped.
                if (mEdittext.getText() != null) {
                    //发送搜索关键字给服务器端
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NetUtil.SearchByKeyWord(mEdittext.getText().toString());
                        }
                    });
                    thread.start();
                    //展示当前状态
                    dialog.setMessage("正在读取列表...");
                    dialog.setCancelable(true);
                    dialog.show();
                    // An earlier empty result hid the list, so it is shown again before new
                    // results arrive.
                    if (resultLV.getVisibility() == View.GONE) {
                        resultLV.setVisibility(View.VISIBLE);
                        searchnullshow.setVisibility(View.GONE);
                    }
                    resultNumber.setText("正在搜索中.....");

                }
            }
        });
        //返回按钮的响应事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //重试连接
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility changes here; no search is sent and no data is reloaded.
                boolean connectionStatus = NetCheckUtils.checkNetworkAvailable(SearchResultActivity.this);
                if (connectionStatus) {
                    resultLV.setVisibility(View.VISIBLE);
                    searchnullshow.setVisibility(View.GONE);
                    noConnectionshow.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is opened here and closed in onPause, so the two calls must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        resultLV.setOnItemClickListener(null);
        searchBtn.setOnClickListener(null);
        back.setOnClickListener(null);
        System.gc();
        super.onDestroy();
    }
}
