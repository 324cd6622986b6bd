package com.quarevex;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Activity.CompareDetailActivity;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Food;
import com.melsania.entity.Order;
import com.melsania.entity.Shop;
import com.melsania.tools.DoubleCountUtils;
import com.melsania.tools.Utility;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Menu of the chosen shop. It keeps the cart, its total and the amount still missing to the shop's
 * minimum order. The list is shown only after the "schedule_foods" event.
 */
public class FoodListFragment extends Fragment implements AbsListView.OnScrollListener{
    private TextView m_compare;
    /**
     * Counts every event received, so only the very first delivery can build the list.
     */
    private int returnCount=0;
    Map<String, String> isCheckMap = new HashMap<>();
    double usercheckCount = 0.0;
    private TextView usercheckPriceNum;
    private Shop choiceShop;
    /**
     * totalPrice is the cart sum. startPrice starts at the shop's minimum order and drops by each
     * added price.
     */
    private Double totalPrice = 0.0;
    private ArrayList<Food> choiceShopFoods = new ArrayList<>();
    private ArrayList<Food> userChoiceFooods = new ArrayList<>();
    private MyAdapter adapter;
    private ListView mListViewm;
    private RelativeLayout containerview;
    private int foodNum = 0;
    private RelativeLayout foodCountBackground;
    private ImageView carShow;
    private TextView foodCount;
    private Drawable addNumIV;
    private Drawable subNumIv;
    private int wirteCount = 0;
    private Double userCheckPrice;
    private Double startPrice;
    private String shopname;
    private ImageView loadingIV;
    private AnimationDrawable loadingshow;
    private TextView loadingTV;
    /**
     * Message 0 re-lays out the container. Posting it lets the layout run after the scroll
     * callback returns rather than inside it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d("msg", "滑动后接收到消息");
                    containerview.requestLayout();
                    containerview.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so it lasts as long as the
        // view.
        EventBus.getDefault().register(this);
        super.onCreateView(inflater, container, savedInstanceState);
        if(DataMgr.getInstance().getShop().getSameShopInOtherPlatform()!=null){
            DataMgr.getInstance().initFoods(DataMgr.getInstance().getShop().getSameShopInOtherPlatform());
        }
        choiceShop = DataMgr.getInstance().getShop();
        // The shop's start price must parse as a double, or Double.valueOf throws.
        startPrice = Double.valueOf(choiceShop.getStartPrice());
        View view = inflater.inflate(R.layout.fragment_shopfood_detail, container, false);
        containerview = (RelativeLayout) view.findViewById(R.id.fragment_shopfood_container);
        mListViewm = (ListView) view.findViewById(R.id.fragment_shopfood_detail_listview);
        m_compare = (TextView) view.findViewById(R.id.fragment_shopfood_detail_compareBtn);
        usercheckPriceNum = (TextView) view.findViewById(R.id.fragmennt_shopfood_detail_checkpriceNum);
        foodCountBackground = (RelativeLayout) view.findViewById(R.id.fragment_shopfood_detail_foodcountbackground);
        foodCount = (TextView) view.findViewById(R.id.fragment_shopfood_detail_foodcount);
        carShow = (ImageView)view.findViewById(R.id.fragment_shopfood_detail_carshow);
        addNumIV = getResources().getDrawable(R.drawable.fragment_foodlist_add_button_background);
        subNumIv = getResources().getDrawable(R.drawable.fragment_foodlist_delete_button_background);
        loadingIV=(ImageView)view.findViewById(R.id.fragment_shopfood_annimation);
        loadingshow=(AnimationDrawable)loadingIV.getDrawable();
        loadingTV=(TextView)view.findViewById(R.id.fragment_shopfood_isloading);
        // The loading animation runs until the first matching event stops it and hides it.
        if(loadingshow!=null){
            loadingshow.start();
        }
        return view;
    }


    /**
     * 当完成搜索后，接收到的信号，显示foodLIst
     * @param event
     */
    public void onEventMainThread(MainSendEvent event){
        
        // Any event counts. If the first one delivered is not "schedule_foods", later ones are
        // ignored and the loading view stays.
        returnCount++;
        if (event!=null&&returnCount==1&&event.getMsgString().equals("schedule_foods")){//返回的是字符串，下载完成

           choiceShopFoods = DataMgr.getInstance().getShowFoodList();

                initListener();
                adapter = new MyAdapter();
                mListViewm.setAdapter(adapter);
                Utility.setListViewHeightBasedOnChildren(mListViewm);

            loadingshow.stop();
            loadingTV.setVisibility(View.GONE);
            loadingIV.setVisibility(View.GONE);
            mListViewm .setVisibility(View.VISIBLE);
            
        }


    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Clearing the callback stops the drawable from holding on to the destroyed view.
        if(loadingshow!=null){
            loadingshow.setCallback(null);
        }
        super.onDestroyView();
    }

    /**
     * 设置监听
     */
    public void initListener() {
        m_compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only when the label reads "比价购买", which is set once startPrice
                // reaches 0 or below. Under "还差…" or "请添加商品", or for a shop without
                // other-platform copies to price, a click does nothing.
                if ("比价购买".equals(m_compare.getText()) && choiceShop.getSameShopInOtherPlatform() != null) {//当按钮显示为比价购买时

                    DataMgr.getInstance().setUserChoiceFooods(userChoiceFooods);
                    ArrayList<Order> list=compareOrder(choiceShop.getSameShopInOtherPlatform(),userChoiceFooods);
                    DataMgr.getInstance().setOrderLists(list);
                    startCompare();
                }
            }
        });
        mListViewm.setOnScrollListener(this);
    }

    /**
     * 生成订单价格，并且按价格进行排序
     * @param shops
     * @param foods
     * @return
     */
    public ArrayList<Order> compareOrder(ArrayList<Shop> shops,ArrayList<Food> foods){
        // Only orders with code 0 are sorted. Those with another code are appended afterwards in
        // shop order, unsorted.
        ArrayList<Order> orders=new ArrayList<>();
        for (Shop tmp:shops){
            Order order=tmp.GenerateOrder(foods);
            if (order.getCode().intValue()==0){
                orders.add(order);
            }
        }
        Order temp;

        Double price1;
        Double price2;
        String plat1;
        String plat2;

        // Exchange sort by ascending price. Prices 12.0, 10.0, 12.0 end as 10.0 first, then the
        // two 12.0 orders ordered by platform.
        for (int i=0;i<orders.size();i++){
            for (int j=i;j<orders.size();j++){
                price1 = orders.get(i).getPrice();
                price2 = orders.get(j).getPrice();
                if (price1 > price2){
                    temp=orders.get(i);
                    orders.set(i, orders.get(j));
                    orders.set(j, temp);
                }else if (price1.equals(price2)) {
                    plat1 = orders.get(i).getShop().getPlatform();
                    plat2 = orders.get(j).getShop().getPlatform();
                    // On equal prices the platform order is 美团, then 饿了么, then 百度.
                    if ("饿了么".equals(plat1) && "美团".equals(plat2)) {
                        temp = orders.get(i);
                        orders.set(i, orders.get(j));
                        orders.set(j, temp);
                    }else if ("百度".equals(plat1) && ("饿了么".equals(plat2) || "美团".equals(plat2))) {
                        temp = orders.get(i);
                        orders.set(i, orders.get(j));
                        orders.set(j, temp);
                    }
                }
            }
        }

        // Orders are generated a second time here; only those with a non-zero code are kept, so
        // they always follow the sorted ones.
        for (Shop tmp:shops){
            Order order=tmp.GenerateOrder(foods);
            if (order.getCode().intValue()!=0){
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * 比价购买的点击事件，跳转到比价详情页
     */
    public void startCompare() {
        Intent intent = new Intent(getActivity(), CompareDetailActivity.class);

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");

    }


    @Override
    public void onDestroy() {
        // Drops drawable callbacks and listeners so they no longer point at this fragment once it
        // is destroyed.
        addNumIV.setCallback(null);
        subNumIv.setCallback(null);
        m_compare.setOnClickListener(null);
        mListViewm.setOnScrollListener(null);
        carShow.setImageDrawable(null);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //to do nothing
    }

    /**
     * Each scroll callback past the first row queues a re-layout, so fast scrolling queues many.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //通知handler重新layout container
        if (firstVisibleItem != 0)
            handler.sendEmptyMessage(0);
    }

    /**
     * ViewHolder
     */
    public class ViewHolder {
        private TextView foodname;
        private TextView foodprice;
        private TextView addNum;
        private TextView deleteNum;
        private RatingBar foodLevel;//评分
        private TextView foodSoldMonth;//月售
        private TextView numShow;
    }

    /**
     * Keeps one row View per position in imap and never reuses convertView. Every position keeps
     * its own row, and with it its own counter, until the adapter is dropped.
     */
    public class MyAdapter extends BaseAdapter {
        SparseArray<View> imap;

        public MyAdapter() {
            imap = new SparseArray<View>();
        }

        @Override
        public int getCount() {
            return choiceShopFoods.size();
        }

        @Override
        public Object getItem(int position) {
            return choiceShopFoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView;
            final ViewHolder viewHolder;
            // The count shown in numShow is read back from the row. A recycled row would carry
            // another item's count, so rows are cached per position instead.
            if (imap.get(position) == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.foodlist, null);
                viewHolder.foodname = (TextView) rowView.findViewById(R.id.foodname);
                viewHolder.foodprice = (TextView) rowView.findViewById(R.id.foodprice);
                viewHolder.foodLevel = (RatingBar) rowView.findViewById(R.id.foodlist_food_rating);
                viewHolder.foodSoldMonth = (TextView) rowView.findViewById(R.id.foodlist_products_soldNum);
                viewHolder.addNum = (TextView) rowView.findViewById(R.id.foodList_add);
                viewHolder.deleteNum = (TextView) rowView.findViewById(R.id.foodList_delete);
                viewHolder.numShow = (TextView) rowView.findViewById(R.id.foodList_num);
                rowView.setTag(viewHolder);
                imap.put(position, rowView);
            } else {
                rowView = imap.get(position);
                viewHolder = (ViewHolder) rowView.getTag();
            }

            viewHolder.foodname.setText(choiceShopFoods.get(position).getName());
            // A trailing ".0" is hidden: "12.0" shows "12", while "12.5", "12" and "12.00" show as
            // given.
            String[] priceParts = choiceShopFoods.get(position).getPrice().split("\\.");

            if (priceParts.length > 1) {
                if ("0".equals(priceParts[1])) {
                    viewHolder.foodprice.setText(priceParts[0]);
                } else
                    viewHolder.foodprice.setText(choiceShopFoods.get(position).getPrice());
            } else {
                viewHolder.foodprice.setText(choiceShopFoods.get(position).getPrice());
            }
                viewHolder.foodSoldMonth.setText("月售"+choiceShopFoods.get(position).getSold()+"单");


            final Food choiceFood = choiceShopFoods.get(position);
            String platfrom = choiceFood.getShop().getPlatform();
            final ViewHolder holder=viewHolder;
            viewHolder.addNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foodNum++;
                 wirteCount++;


                    //判断是否保存有该food，没有则存入userChoiceFooods，有则使得cout++
                    if (userChoiceFooods.contains(choiceFood)) {
                        for (int i = 0; i < userChoiceFooods.size(); i++) {
                            if (userChoiceFooods.get(i).equals(choiceFood)) {
                                int count = userChoiceFooods.get(i).getCount();
                                userChoiceFooods.get(i).setCount(++count);
                            }
                        }
                    } else {
                        userChoiceFooods.add(choiceFood);
                    }


                    //计数器
                    int num = Integer.parseInt(holder.numShow.getText().toString());
                    ++num;
                    if (num == 1) {
                        holder.deleteNum.setVisibility(View.VISIBLE);
                        holder.numShow.setVisibility(View.VISIBLE);
                    }
                    holder.numShow.setText(Integer.toString(num));
                    if(foodNum>=1){//判断外CarShow图标切换
                        carShow.setImageResource(R.drawable.cart);
                        foodCountBackground.setVisibility(View.VISIBLE);
                        foodCount.setVisibility(View.VISIBLE);
                    }

                    //计算价格
                    totalPrice = DoubleCountUtils.add(totalPrice, Double.valueOf(choiceFood.getPrice()));

                    usercheckPriceNum.setText("￥" + String.valueOf(totalPrice));
                    //显示数量
                    foodCount.setText("" + foodNum);
                    userCheckPrice = totalPrice;
                    Double foodPrice = Double.valueOf(choiceFood.getPrice());
                    // Example: minimum 20, add an 8 item gives 12 and "还差￥12.0". Adding a 15 item
                    // then gives -3, which switches the label to "比价购买".
                    startPrice = DoubleCountUtils.sub(startPrice, foodPrice);
                    if (startPrice <= 0) {
                        m_compare.setBackgroundColor(getResources().getColor(R.color.projectbackgroundcolor));
                        m_compare.setText("比价购买");
                    } else {
                        m_compare.setText("还差￥" + String.valueOf(startPrice));
                    }

                }
            });
            viewHolder.deleteNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry whose count falls to 0 is removed from the cart list.
                    --foodNum;
                    //写入用户选择菜品
                    if (userChoiceFooods.contains(choiceFood)) {
                        for (int i = 0; i < userChoiceFooods.size(); i++) {
                            if (userChoiceFooods.get(i).equals(choiceFood)) {
                                int count = userChoiceFooods.get(i).getCount();
                                count--;
                                if (count == 0) {
                                    userChoiceFooods.remove(i);
                                } else {
                                    userChoiceFooods.get(i).setCount(count);
                                }

                            }
                        }
                    }
                    //显示数量
                    int numtwo = Integer.parseInt(holder.numShow.getText().toString());
                    --numtwo;
                    // At zero the delete button is hidden, so this row cannot be decremented below
                    // zero.
                    if (numtwo == 0) {
                        holder.deleteNum.setVisibility(View.GONE);
                        holder.numShow.setVisibility(View.GONE);
                        numtwo=0;
                    }
                    holder.numShow.setText(Integer.toString(numtwo));
                    startPrice = DoubleCountUtils.add(startPrice, Double.valueOf(choiceFood.getPrice()));
                    Log.d("startPrice", String.valueOf(startPrice));
                    if (startPrice > 0) {
                        m_compare.setText("还差￥" + String.valueOf(startPrice));
                        m_compare.setBackgroundColor(getResources().getColor(R.color.fragment_shopfood_detail_comparenBtnbackground));
                    }else {
                        m_compare.setText("比价购买");
                    }
                    totalPrice = DoubleCountUtils.sub(totalPrice, Double.valueOf(choiceFood.getPrice()));
                    // This runs after the startPrice label is set, so an empty cart always ends on
                    // "请添加商品".
                    if (foodNum == 0) {
                        m_compare.setText("请添加商品");
                    }
                    foodCount.setText("" + foodNum);
                    // A total of zero or below is treated as an empty cart and resets the cart
                    // display.
                    if(totalPrice<=0){//当购物车为空时
                        carShow.setImageResource(R.drawable.cart_gray);
                        usercheckPriceNum.setText("￥0");
                        foodCount.setVisibility(View.GONE);
                        foodCountBackground.setVisibility(View.GONE);
                    }else{
                        usercheckPriceNum.setText("￥" + String.valueOf(totalPrice));
                        userCheckPrice = totalPrice;
                    }

                }

            });
            return rowView;
        }

    }
}
