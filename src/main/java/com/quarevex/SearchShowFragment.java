package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Activity.SearchResultActivity;
import com.AsimpleCache.ACache;
import com.PrivateControlStyle.HistorySearchViewGroup;
import com.Utils.FragmentUmengUtils;
import com.Utils.ShopSortUtils;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchShowFragment extends Fragment {

    /**
     * History is kept as one comma-joined string, newest first. A term containing a comma comes
     * back as several entries.
     */
    private static final String historySearch = "HistorySearch";
    private EditText searchET;
    private Button searchBT;
    private TextView cleanBT;
    private String[] userwriteContents;
    private MyAdapter myAdapter;
    private ListView historySearchLV;
    private ACache aCache;
    private List<Shop> hotSrarchShops;
    private LinearLayout historysearchcontainer, historyshowContainer;
    private HistorySearchViewGroup historySearchVG;

    //页面统计
    private String pageName = this.getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_serarchshow, container, false);
        // Registration lets onEventMainThread receive load events, which EventBus delivers on the
        // main thread because of the method name. Unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        searchET = (EditText) view.findViewById(R.id.fragment_searchshow_searchet);
        searchBT = (Button) view.findViewById(R.id.fragment_seearchshow_seaerchBtn);
        cleanBT = (TextView) view.findViewById(R.id.fragment_searchshow_cleanBtn);
        historysearchcontainer = (LinearLayout) view.findViewById(R.id.fragment_searchshow_historyshowContainer);
        historySearchVG = (HistorySearchViewGroup) view.findViewById(R.id.fragment_searchshow_historysearchVG);

        // This reassigns the field from the lookup above. The container that is hidden on empty or
        // cleared history is fragment_searchshow_LL.
        historysearchcontainer = (LinearLayout) view.findViewById(R.id.fragment_searchshow_LL);
        historySearchLV = (ListView) view.findViewById(R.id.fragment_searchshow_historysearch);

        aCache = ACache.get(getActivity());
        initHistoryData();
        initListener();
        if (userwriteContents == null) {
            historysearchcontainer.setVisibility(View.GONE);
        }
        return view;
    }


    public void onEventMainThread(MainSendEvent event) {
        // Both event strings rebuild the tags the same way. Old tags are removed first so that
        // repeated loads do not stack.
        if (event.getMsgString().equals("hostsearchShopLoadOK")) {
            historySearchVG.removeAllViews();
            if (DataMgr.getInstance().getHotSearchShops() != null) {
                hotSrarchShops = DataMgr.getInstance().getHotSearchShops();
                ShopSortUtils.instance().cleanHotshops(hotSrarchShops);

                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // The margins are in raw pixels.
                lp.leftMargin = 20;
                lp.rightMargin = 25;
                lp.topMargin = 15;
                lp.bottomMargin = 15;


                if (hotSrarchShops != null) {
                    for (int i = 0; i < hotSrarchShops.size(); i++) {
                        final TextView view = new TextView(getContext());
                        // The tag label is cut at the first "(" and then at the first "（", so
                        // "Shop(North)" becomes "Shop". A name that starts with a bracket gives an
                        // empty label.
                        String[] hotname = hotSrarchShops.get(i).getName().split("\\(");
                        String[] cleanhotname = hotname[0].split("\\（");

                        view.setText(cleanhotname[0]);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The search uses the shortened label, not the full shop name.
                                searchShop(view.getText().toString());
                            }
                        });
                        view.setTextColor(getActivity().getResources().getColor(R.color.set_activity_namecolor));
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
                        historySearchVG.addView(view, lp);
                    }
                }
                // The relayout runs in a later message, after all tags have been added.
                handler.sendEmptyMessage(0);
            }
        }

        if (event.getMsgString().equals("newLoadinghostsearchShopLoadOK")) {
            historySearchVG.removeAllViews();
            if (DataMgr.getInstance().getHotSearchShops() != null) {
                hotSrarchShops = DataMgr.getInstance().getHotSearchShops();
                ShopSortUtils.instance().cleanHotshops(hotSrarchShops);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lp.leftMargin = 20;
                lp.rightMargin = 25;
                lp.topMargin = 15;
                lp.bottomMargin = 15;


                if (hotSrarchShops != null) {
                    for (int i = 0; i < hotSrarchShops.size(); i++) {
                        final TextView view = new TextView(getContext());

                        String[] hotname = hotSrarchShops.get(i).getName().split("\\(");
                        String[] cleanhotname = hotname[0].split("\\（");
                        view.setText(cleanhotname[0]);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchShop(view.getText().toString());

                            }
                        });
                        view.setTextColor(getActivity().getResources().getColor(R.color.set_activity_namecolor));
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
                        historySearchVG.addView(view, lp);
                    }
                }
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            historySearchVG.requestLayout();
            historySearchVG.invalidate();
        }
    };


    private void initHistoryData() {
        String historyWrite = aCache.getAsString(historySearch);
        if (historyWrite != null) {
            // With no stored string, userwriteContents stays null and the adapter reports 0 rows.
            userwriteContents = aCache.getAsString(historySearch).split("[,]");
        }
        myAdapter = new MyAdapter();
        historySearchLV.setAdapter(myAdapter);

    }

    private void initListener() {
        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input is ignored, but whitespace-only text is still searched.
                if (searchET.getText().length() == 0) {
                    return;
                } else {
                    searchShop(searchET.getText().toString());
                }

            }
        });
        cleanBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops the cache key and nulls the array so that getCount returns 0,
                // then hides the list and its container.
                aCache.remove(historySearch);
                userwriteContents = null;
                myAdapter.notifyDataSetChanged();
                historySearchLV.setVisibility(View.GONE);
                historysearchcontainer.setVisibility(View.GONE);

            }
        });
        historySearchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the array loaded at view creation. Searches made later
                // write to the cache but do not refresh this array.
                String userchecked = userwriteContents[position];
                searchShop(userchecked);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A term is stored only if it is absent from the history, and it is prepended. With "b,a"
     * stored, "c" gives "c,b,a", while "a" leaves the history unchanged and does not move it to
     * the front. The history has no length cap.
     */
    public void searchShop(String userWrite) {
        int num = 0;
        String historyuserWrite = aCache.getAsString(historySearch);
        if (historyuserWrite != null) {
            String[] oldHistoryuserWrite = historyuserWrite.split("[,]");

            for (int i = 0; i < oldHistoryuserWrite.length; i++) {
                if (userWrite.equals(oldHistoryuserWrite[i])) {
                    num++;
                }
            }
        }
        if (num == 0) {
            if (historyuserWrite != null) {
                aCache.put(historySearch, userWrite + "," + historyuserWrite);

            } else {
                aCache.put(historySearch, userWrite);

            }
        }
        // The result activity starts the search itself, once it listens for the result.
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("searchfoodname", userWrite);
        startActivity(intent);
    }


    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userwriteContents==null?0:userwriteContents.length;
        }

        @Override
        public Object getItem(int position) {
            return userwriteContents[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_historysearch, null);
                viewHolder.userwriteContent = (TextView) convertView.findViewById(R.id.item_history_userweite);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With a null or empty array, getCount returns 0, so this row is not requested.
            if (userwriteContents !=null&&userwriteContents.length!=0){
                viewHolder.userwriteContent.setText(userwriteContents[position]);
            }
            return convertView;
        }
    }

    public class ViewHolder {
        private TextView userwriteContent;

    }
}
