/*
 * Lets the user search places by keyword within the current city and pick one as the new delivery
 * location. A search goes to DataMgr, and when a schedule_area message arrives on the bus the
 * results are copied from GlobalData into the shown list. Picking a row stores the place and its
 * city, marks the load as an address reload, and starts new shop and recommendation loads before
 * closing.
 */
package com.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.adapter.MapSearchResultAdapter;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Area;
import com.melsania.globaldata.GlobalData;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 修改收货地址：按关键字搜索地点，选中后以该地点重新加载商店和热门推荐
 */
public class MapSearchActivity extends InitTitleActivity {
    /**
     * Shared with the adapter by reference, so the handler refills it in place rather than
     * replacing it.
     */
    private final ArrayList<Area> areas = new ArrayList<>();
    private MapSearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        initTitle();
        EventBus.getDefault().register(this);
        final EditText keywordET = (EditText) findViewById(R.id.map_search_et);
        ListView resultLV = (ListView) findViewById(R.id.map_search_lv);
        adapter = new MapSearchResultAdapter(areas, this);
        resultLV.setAdapter(adapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.map_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = GlobalData.getInstance().getCity();
                // A null city is sent as an empty string, and the keyword is trimmed.
                DataMgr.getInstance().getAreaBykeywords(city == null ? "" : city, keywordET.getText().toString().trim());
            }
        });
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = areas.get(position);
                DataMgr dataMgr = DataMgr.getInstance();
                dataMgr.setLocation(area);
                dataMgr.setLocationFromMap(area.getName());
                GlobalData.getInstance().setCity(area.getCityName());
                // Set before initShops so that MainActivity announces the result as
                // reloadingshopsOK and resets the flag to 0.
                dataMgr.setIsReloadingAddress(1);
                dataMgr.initShops();
                dataMgr.commend();
                // If the previous screen is MainActivity, its onResume then shows the picked place
                // name.
                finish();
            }
        });
    }

    public void onEventMainThread(MainSendEvent event) {
        // Any other message is ignored here.
        if ("schedule_area".equals(event.getMsgString())) {
            areas.clear();
            areas.addAll(GlobalData.getInstance().getAreaList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
