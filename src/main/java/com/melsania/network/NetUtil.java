package com.melsania.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Area;
import com.melsania.entity.Food;
import com.melsania.entity.Shop;
import com.melsania.entity.Welfare;
import com.melsania.globaldata.GlobalData;
import com.melsania.tools.StringTools;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

//定义网络操作类
public class NetUtil {
    /**
     * When true, requests are built from the GlobalData latitude and longitude, and for Ele.me
     * from the DataMgr geohash. When false, every request uses fixed coordinates written into the
     * URL.
     */
    public static Boolean kaiguan = true;   //定位开关
    /**
     * Within this class only ShopSearch reads this flag. Each of its loops rechecks it. When it is
     * false at the end, nothing is published and no event is posted.
     */
    public static volatile Boolean cancelFlag = true;


    //高德地图api搜索功能获取替代定位搜索
    public static void ArerSearch(String city,String keywords){
        // Asks the Amap place search for page one with up to ten results. The area list is
        // replaced and "schedule_area" is posted on every call. A non-200 reply or any exception
        // therefore publishes an empty list.
        HttpURLConnection conn = null;
        System.out.println("获取搜索条目");
        ArrayList<Area> areas = new ArrayList<>();
        try {
            String uriAPI = "http://restapi.amap.com/v3/place/text?s=rsv3&key=YOUR_AMAP_KEY&offset=10&page=1&city="+URLEncoder.encode(city,"utf-8")+"&keywords="+URLEncoder.encode(keywords,"utf-8");
            URL url = new URL(uriAPI);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The connect timeout is 10 s and each blocking read may wait 5 s. Every
            // HttpURLConnection request in this class uses the same pair.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);
            conn.connect();
            int code = conn.getResponseCode();
            System.out.println(code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String state = getStringFromInputStream(is);
                JSONObject jsonObject = JSON.parseObject(state);
                // If the reply has no "pois" array, the loop throws before adding anything and the
                // catch leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("pois");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jo = (JSONObject) jsonArray.get(i);
                    Area area = new Area();
                    area.setId(jo.getString("id"));
                    area.setName(jo.getString("name"));
                    area.setAddress(jo.getString("address"));
                    area.setAddName(jo.getString("adname"));
                    area.setCityName(jo.getString("cityname"));
                    area.setpName(jo.getString("pname"));
                    area.setLocation(jo.getString("location"));
                    areas.add(area);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        //设置到搜索列表
        GlobalData.getInstance().setAreaList(areas);
        //通知广播
        EventBus.getDefault().post(new MainSendEvent(null,"schedule_area"));
    }


    //发送网络请求-获取所有的商铺信息
    public static void ShopSearch() {
        //先初始化局部数据
        ArrayList<Shop> shopList = new ArrayList<>();
        // There is one list per platform. They are merged into shopList in the order Meituan,
        // Ele.me, Baidu, and only if cancelFlag is still true at the end.
        ArrayList<Shop> shopListMT = new ArrayList<>();
        ArrayList<Shop> shopListELM = new ArrayList<>();
        ArrayList<Shop> shopListBD = new ArrayList<>();
        HttpURLConnection conn = null;
        // _index is reused as the page counter for all three platforms and reset before each.
        // Meituan and Ele.me count from 0, Baidu from 1.
        int _index = 0;
        // Caps Meituan POSTs at 30 in total. Failed and repeated requests count the same as
        // successful pages.
        int tickCount = 0;
        Shop shop = null;
        URL url = null;

        //美团请求
        System.out.println("美团商店获取");
        shop = new Shop();
        //先发送一次GET请求 下面的为post请求
        HttpClient httpClient = new DefaultHttpClient();
        // This warm-up GET uses the same httpClient as the POSTs below, so any cookies this reply
        // sets are sent with them. It repeats at once with no attempt limit until a 200 arrives,
        // and stops early only when cancelFlag turns false.
        while(cancelFlag){
            try {
                String uriAPI = "";
                if(kaiguan){
                    // Here page 0 is named in the query string. The paging loop below sends
                    // page_index in the POST body instead.
                    uriAPI = "http://i.waimai.meituan.com/home?lat=" + GlobalData.getInstance().getLatitude() +
                            "&lng=" + GlobalData.getInstance().getLongitude() + "&page_index=0&apage=1";
                }
                else{
                    //默认定位的经纬度是26.105456,119.27478 的地址
                    uriAPI = "http://i.waimai.meituan.com/home?lat=26.105456&lng=119.27478&page_index=0&apage=1";
                }
                HttpGet httpRequest = new HttpGet(uriAPI);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // The warm-up reply is read to its end so the client can send the next request.
                EntityUtils.consume(httpResponse.getEntity());
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    break;
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        //分页获取美团商铺
        while(cancelFlag){
            try {
                String uriAPI = "";
                if(kaiguan){
                    uriAPI = "http://i.waimai.meituan.com/home?lat=" + GlobalData.getInstance().getLatitude() +
                            "&lng=" + GlobalData.getInstance().getLongitude();
                }
                else{
                    uriAPI = "http://i.waimai.meituan.com/home?lat=26.105456&lng=119.27478";
                }
                HttpPost httpRequest = new HttpPost(uriAPI);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                //_index 页码
                params.add(new BasicNameValuePair("page_index", String.valueOf(_index)));
                params.add(new BasicNameValuePair("apage", "1"));

                // page_index and apage go in a UTF-8 form body. The URL carries only the
                // coordinates.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                if(tickCount < 30){
                    tickCount += 1;
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // A non-200 reply leaves _index unchanged, so the same page is requested again
                    // at the cost of one tick.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        JSONObject jsonObj = JSON.parseObject(strResult);
                        //判断是否为空
                        if (!jsonObj.isEmpty()) {
                            // A non-zero or missing code also leaves _index unchanged and retries
                            // the same page. An empty JSON object ends Meituan paging.
                            if(jsonObj.get("code").equals(0)){
                                //成功获取到了数据
                                System.out.println("获取第"+_index+"成功");
                                //data字段需先用encode还原再解析
                                JSONObject jsonObj2 = JSON.parseObject(encode(jsonObj.getString("data")));
                                JSONArray jsonArray2 = jsonObj2.getJSONArray("poilist");
                                //jsonArray2为各个商铺的信息 status为1的店铺加入列表 遇到status为3的店铺则结束本页
                                Integer IsEnd = 0;
                                for (int i = 0; i < jsonArray2.size(); i++) {
                                    JSONObject jo = (JSONObject) jsonArray2.get(i);
                                    //跳过休息中的店铺
                                    if(jo.get("status").equals(1))
                                    {
                                        shop = new Shop();
                                        shop.setPlatform("美团");
                                        shop.setId(jo.getString("id"));
                                        shop.setName(jo.getString("name"));
                                        shop.setNewname(StringTools.GetShopNewName(shop.getName()));
                                        shop.setLevel(jo.getString("wm_poi_score"));
                                        shop.setSold(jo.getString("month_sale_num"));
                                        shop.setStartPrice(jo.getString("min_price"));
                                        shop.setFee(jo.getString("shipping_fee"));
                                        shop.setServiceTime(jo.getString("avg_delivery_time"));
                                        shop.setDistance(jo.getString("distance"));
                                        shop.setOpeningHours(jo.getString("shipping_time_x"));
                                        shop.setLink("http://i.waimai.meituan.com/restaurant/" + shop.getId());
                                        shop.setDetailLink("http://i.waimai.meituan.com/restaurantDetail/" + shop.getId());
                                        shop.setOpenAppLink("http://i.waimai.meituan.com/external/poi/"+shop.getId()+"?utm_source=5801&wmi_from=cpoiinfo&from=singlemessage&isappinstalled=1");
                                        shop.setPicUrl(jo.getString("pic_url"));
                                        // Each platform has its own discount codes: Meituan uses
                                        // numbers, Ele.me uses 102 to 106 and Baidu uses strings.
                                        // All are mapped onto one shared welfare type set. A new
                                        // code must be added in every copy of these branches,
                                        // including those in SearchByKeyWord.
                                        JSONArray jsonArray1 = jo.getJSONArray("discounts2");
                                        ArrayList<Welfare> welfares = new ArrayList<Welfare>();
                                        for (int j = 0; j < jsonArray1.size(); j++) {
                                            JSONObject jo1 = (JSONObject) jsonArray1.get(j);
                                            Welfare welfare = new Welfare();
                                            if (jo1.get("type").equals(6)) {
                                                welfare.setType(1);
                                                welfare.setIconName("减");
                                                // If several type 6 entries appear, the info of the
                                                // last one becomes the shop's full-cut text.
                                                shop.setFullCut(jo1.getString("info"));
                                            }
                                            else if (jo1.get("type").equals(4)) {
                                                welfare.setType(2);
                                                welfare.setIconName("首");
                                            }
                                            else if (jo1.get("type").equals(21)) {
                                                welfare.setType(3);
                                                welfare.setIconName("专");
                                            }
                                            else if (jo1.get("type").equals(19)) {
                                                welfare.setType(4);
                                                welfare.setIconName("折");
                                            }
                                            else if (jo1.get("type").equals(20)) {
                                                welfare.setType(10);
                                                welfare.setIconName("返");
                                            }
                                            else {
                                                // Unmatched codes are kept as type 0 so the entry
                                                // still shows with its info text.
                                                welfare.setType(0);
                                                welfare.setIconName("未知");
                                            }
                                            welfare.setInfo(jo1.getString("info"));
                                            welfares.add(welfare);
                                        }
                                        shop.setWelfare(welfares);
                                        shopListMT.add(shop);
                                    }
                                    else if (jo.get("status").equals(3)) {
                                        IsEnd += 1;
                                        break;
                                    }
                                }
                                // The page advances only after a page parsed with code 0. With the
                                // > 20 test, at most pages 0 through 20 are fetched, which is 21
                                // pages.
                                _index += 1;
                                if (_index > 20||IsEnd > 5){
                                    System.out.println("找到第一家休息的店铺或者");
                                    System.out.println("找了超过20页了，肯定哪边有问题！请仔细找找");
                                    break;
                                }
                            }
                        }
                        else{
                            break;
                        }
                    }
                }
                else{
                    break;
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The Meituan requests are done: the client's connections are closed.
        httpClient.getConnectionManager().shutdown();

        System.out.println("饿了么商店获取");
        shop = new Shop();
        _index = 0;
        while(cancelFlag){
            try {
                String uriAPI = "";
                if(kaiguan){
                    // offset = _index * 50 with limit 50, e.g. page 3 gives offset 150. Paging
                    // stops after page 20 (offset 1000), so at most 21 × 50 = 1050 shops are read.
                    uriAPI = "https://m.ele.me/restapi/v4/restaurants?extras%5B%5D=restaurant_activity&extras%5B%5D=food_activity&geohash="+ DataMgr.getInstance().getGeoHash()+"&limit=50&offset="+_index*50+"&type=geohash";
                }
                else{
                    //默认定位的geohash为wssu3snw7kug
                    uriAPI = "https://m.ele.me/restapi/v4/restaurants?extras%5B%5D=restaurant_activity&extras%5B%5D=food_activity&geohash=wssu3snw7kug&limit=50&offset="+_index*50+"&type=geohash";
                }
                url = new URL(uriAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                System.out.println(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    String state = getStringFromInputStream(is);
                    JSONArray jsonArray = JSON.parseArray(state);
                    //判断是否为空
                    if (!jsonArray.isEmpty()) {
                        System.out.println("获取第"+_index+"成功");
                        Integer IsEnd = 0;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            //跳过休息中的店铺
                            if(jo.get("status").equals(1) || jo.get("status").equals(5))
                            {
                                shop = new Shop();
                                shop.setPlatform("饿了么");
                                shop.setId(jo.getString("id"));
                                // Double quotes are removed from the name and address before
                                // storing.
                                shop.setName(jo.getString("name").replace("\"",""));
                                shop.setNewname(StringTools.GetShopNewName(shop.getName()));
                                shop.setLevel(jo.getString("rating"));
                                shop.setSold(jo.getString("month_sales"));
                                shop.setStartPrice(jo.getString("minimum_order_amount"));
                                shop.setFee(jo.getString("delivery_fee"));
                                shop.setServiceTime(jo.getString("order_lead_time"));
                                shop.setDistance(jo.getString("distance"));
                                shop.setOpeningHours(jo.getString("opening_hours").replaceAll("\"|\\[|\\]",""));
                                shop.setAddress(jo.getString("address").replace("\"",""));
                                shop.setPhone(jo.getString("phone"));
                                shop.setLink("https://mainsite-restapi.ele.me/shopping/v1/menu?restaurant_id=" + shop.getId());
                                // image_path is only a path and is appended to the Ele.me CDN
                                // host. Meituan and Baidu give full image URLs.
                                shop.setPicUrl("https://fuss10.elemecdn.com" + jo.getString("image_path"));
                                shop.setOpenAppLink("https://h.ele.me/share/shop?id="+shop.getId()+"&from=singlemessage&isappinstalled=1");
                                JSONArray jsonArray1 = jo.getJSONArray("restaurant_activity");
                                ArrayList<Welfare> welfares = new ArrayList<Welfare>();
                                for (int j = 0; j < jsonArray1.size(); j++) {
                                    JSONObject jo1 = (JSONObject) jsonArray1.get(j);
                                    Welfare welfare = new Welfare();
                                    if (jo1.get("type").equals(102)) {
                                        welfare.setType(1);
                                        welfare.setIconName("减");
                                        String description = jo1.getString("description");
                                        // Only the text after "在线支付" becomes the full-cut string.
                                        // An entry without that marker leaves the full-cut field
                                        // as it was.
                                        Pattern pattern = Pattern.compile("在线支付(.*)");
                                        Matcher matcher = pattern.matcher(description);
                                        while (matcher.find())
                                        {
                                            shop.setFullCut(matcher.group(1));
                                        }
                                    }
                                    else if (jo1.get("type").equals(103)) {
                                        welfare.setType(2);
                                        welfare.setIconName("首");
                                    }
                                    else if (jo1.get("type").equals(105)) {
                                        welfare.setType(5);
                                        welfare.setIconName("专");
                                    }
                                    else if (jo1.get("type").equals(106)) {
                                        welfare.setType(6);
                                        welfare.setIconName("赠");
                                    }
                                    else {
                                        welfare.setType(0);
                                        welfare.setIconName("未知");
                                    }
                                    welfare.setInfo(jo1.getString("description"));
                                    welfares.add(welfare);
                                }
                                shop.setWelfare(welfares);
                                shopListELM.add(shop);
                            }
                            else if(jo.get("status").equals(4)){
                                IsEnd += 1;
                            }
                        }
                        _index += 1;
                        // Resting shops are counted across the whole page. Five or more end paging
                        // even if other shops on that page were open.
                        if(IsEnd >= 5){
                            System.out.println("这一页找到超过5家休息的店 判定为已经到末尾");
                            break;
                        }else if(_index > 20){
                            System.out.println("找了超过20页了,不继续寻找");
                            break;
                        }
                    }
                    else{
                        // An empty array is the normal end of Ele.me paging.
                        System.out.println("数据空，退出");
                        break;
                    }
                }
            }catch (Exception ex) {
                // An exception leaves _index unchanged, so the same offset is retried. Only
                // cancelFlag limits the retries.
                ex.printStackTrace();
                System.out.println(ex.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        System.out.println("百度商店获取");
        shop = new Shop();
        _index = 1;
        while(cancelFlag){
            try{
                String uriAPI = "";
                if(kaiguan){
                    // Coordinate conversion must finish first, because the Baidu shop list below
                    // reads the converted latitude and longitude from GlobalData. In the stored
                    // result, x is the longitude and y the latitude.
                    uriAPI = "http://api.map.baidu.com/geoconv/v1/?coords="+GlobalData.getInstance().getLongitude()+","+GlobalData.getInstance().getLatitude()+"&from=1&to=6&ak="
                            +GlobalData.getInstance().getKey()+"&mcode="+GlobalData.getInstance().getSHA1()+";"+
                            GlobalData.getInstance().getPackageName();
                }
                else {
                    //默认定位的经纬度是26.08792,119.261938 的地址
                    uriAPI = "http://api.map.baidu.com/geoconv/v1/?coords=119.261938,26.08792&from=1&to=6&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE;com.example.waimaidb";
                }
                url = new URL(uriAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    String state = getStringFromInputStream(is);
                    //解析坐标转换JSON数据
                    Map map2 = JSON.parseObject(state);
                    System.out.println(state);
                    // A reply without "result", or with an empty one, throws at get(0). The
                    // exception is caught and the conversion is requested again.
                    JSONArray array = (JSONArray) map2.get("result");
                    List<Map<String, Double>> pointlist = (List<Map<String, Double>>) (List) array;
                    // Both values are rounded to two decimals before storing, e.g. 13276237.6249
                    // becomes "13276237.62".
                    String x = String.format(Locale.US, "%.2f", pointlist.get(0).get("x"));
                    String y = String.format(Locale.US, "%.2f", pointlist.get(0).get("y"));
                    //将转换坐标存储全局变量
                    GlobalData.getInstance().setBDLongitude(Double.valueOf(x));
                    GlobalData.getInstance().setBDLatitude(Double.valueOf(y));
                    System.out.println(GlobalData.getInstance().getBDLatitude());
                    System.out.println(GlobalData.getInstance().getBDLongitude());
                    break;
                }
            }catch (Exception ex) {
            ex.printStackTrace();
            } finally {
            if (conn != null) {
                conn.disconnect();
            }
            }
        }
        while(cancelFlag){
            try {
                String uriAPI = "";
                if(kaiguan){
                    uriAPI = "http://waimai.baidu.com/mobile/waimai?qt=shoplist&lat="+GlobalData.getInstance().getBDLatitude()+"&lng="+GlobalData.getInstance().getBDLongitude()+"&page="+_index+"&count=40&display=json";
                }
                else{
                    // On this path the fixed coordinates are already in converted form. The values
                    // stored by the conversion above are not read here.
                    uriAPI = "http://waimai.baidu.com/mobile/waimai?qt=shoplist&lat=2991114.02&lng=13276237.62&page="+_index+"&count=40&display=json";
                }
                url = new URL(uriAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                System.out.println(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObj = JSON.parseObject(getStringFromInputStream(conn.getInputStream()));
                    if (!jsonObj.isEmpty()) {
                        // error_no 0 means success. Any other value leaves _index unchanged and
                        // the same page is requested again.
                        if (jsonObj.get("error_no").equals(0)) {
                            System.out.println("获取第"+_index+"页成功");
                            JSONArray jsonArray2 = jsonObj.getJSONObject("result").getJSONArray("shop_info");
                            Integer IsEnd = 0;
                            for (int i = 0; i < jsonArray2.size(); i++) {
                                JSONObject jo = (JSONObject) jsonArray2.get(i);
                                // bussiness_status 2 or 3 is kept and 1 counts toward the end
                                // test. Other values are skipped.
                                if (jo.get("bussiness_status").equals(3)||jo.get("bussiness_status").equals(2)) {
                                    shop = new Shop();
                                    shop.setPlatform("百度");
                                    shop.setId(jo.getString("shop_id").replace("\"",""));
                                    shop.setName(jo.getString("shop_name").replace("\"",""));
                                    shop.setNewname(StringTools.GetShopNewName(shop.getName()));

                                    shop.setLevel(jo.getString("average_score"));
                                    shop.setSold(jo.getString("saled_month"));
                                    shop.setStartPrice(jo.getString("takeout_price").replace("\"",""));
                                    shop.setFee(jo.getString("takeout_cost").replace("\"",""));
                                    shop.setServiceTime(jo.getString("delivery_time").replace("\"",""));
                                    shop.setDistance(jo.getString("distance"));
                                    shop.setLink("http://waimai.baidu.com/mobile/waimai?qt=shopmenu&shop_id=" + shop.getId());
                                    shop.setPicUrl(jo.getString("logo_url").replace("\"",""));
                                    shop.setDetailLink("http://waimai.baidu.com/mobile/waimai?qt=shopdetail&shop_id="+shop.getId());
                                    shop.setOpenAppLink("http://waimai.baidu.com/shopui/mobile/appshare?shop_id="+shop.getId()+"&type=shop&from=groupmessage&isappinstalled=1");
                                    JSONArray jsonArray1 = jo.getJSONArray("welfare_act_info");
                                    ArrayList<Welfare> welfares = new ArrayList<Welfare>();
                                    for (int j = 0; j < jsonArray1.size(); j++) {
                                        JSONObject jo1 = (JSONObject) jsonArray1.get(j);
                                        Welfare welfare = new Welfare();
                                        if (jo1.get("type").equals("jian")) {
                                            welfare.setType(1);
                                            welfare.setIconName("减");
                                            shop.setFullCut(jo1.getString("msg"));
                                        }
                                        else if (jo1.get("type").equals("xin")) {
                                            welfare.setType(2);
                                            welfare.setIconName("首");
                                        }
                                        else if (jo1.get("type").equals("express")) {
                                            welfare.setType(8);
                                            welfare.setIconName("专");
                                        }
                                        else if (jo1.get("type").equals("zeng")) {
                                            welfare.setType(6);
                                            welfare.setIconName("赠");
                                        }
                                        else if (jo1.get("type").equals("te")) {
                                            welfare.setType(7);
                                            welfare.setIconName("特");
                                        }
                                        else if (jo1.get("type").equals("mian")) {
                                            welfare.setType(9);
                                            welfare.setIconName("免");
                                        }
                                        else if (jo1.get("type").equals("fan")) {
                                            welfare.setType(10);
                                            welfare.setIconName("返");
                                        }
                                        else {
                                            welfare.setType(0);
                                            welfare.setIconName("未知");
                                        }
                                        welfare.setInfo(jo1.getString("msg"));
                                        welfares.add(welfare);
                                    }
                                    shop.setWelfare(welfares);
                                    shopListBD.add(shop);
                                }
                                else if (jo.get("bussiness_status").equals(1)) {
                                    IsEnd += 1;
                                }
                            }
                            _index += 1;
                            // At most pages 1 through 10 are fetched at 40 shops each, i.e. up to
                            // 400 shops.
                            if(IsEnd >= 5){
                                System.out.println("找到第5家休息的店铺 判定为到了末尾");
                                break;
                            }
                            else if(_index > 10){
                                System.out.println("找了超过10页了,不继续寻找");
                                break;
                            }
                        }
                    }
                    else{
                        System.out.println("获取不到数据了");
                        break;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        //将三个网站上的商家汇总到一个集合中
        if(cancelFlag){
            for(Shop tmp : shopListMT){
                shopList.add(tmp);
            }
            for(Shop tmp : shopListELM){
                shopList.add(tmp);
            }
            for(Shop tmp : shopListBD){
                shopList.add(tmp);
            }

            //设置到商铺列表 这是总的集合
            GlobalData.getInstance().setShopList(shopList);
            //分别设置各平台的商铺列表
            GlobalData.getInstance().setShopListMT(shopListMT);
            System.out.println("美团含有："+ shopListMT.size()+"家店");
            GlobalData.getInstance().setShopListELM(shopListELM);
            System.out.println("饿了么含有："+ shopListELM.size()+"家店");
            GlobalData.getInstance().setShopListBD(shopListBD);
            System.out.println("百度含有："+ shopListBD.size()+"家店");
            // This runs only after all four lists have been stored in GlobalData.
            DataMgr.getInstance().getShowShopList();
            //通知广播
            EventBus.getDefault().post(new MainSendEvent(null,"schedule_shops"));
        }
    }


    //发送网络请求-根据点击的shop获取各个商铺下的food信息
    public static void FoodSearch(ArrayList<Shop> shops) {
        // shoplist, choiceshop and shops are one list object. Its shops are updated in place
        // (foods, opening hours, address, phone), and that same list is stored as the chosen
        // shops.
        ArrayList<Shop> shoplist = shops;
        ArrayList<Shop> choiceshop = new ArrayList<Shop>();
        choiceshop = shops;
        ArrayList<Food> Allfoodlist = new ArrayList<Food>();
        for (Shop shop : shops){
            shop.Show();
        }
        // One connection variable serves the menu request and, for Meituan and Baidu, the detail
        // request. Each finally disconnects whichever connection was opened last.
        HttpURLConnection conn = null;
        for(Shop tmp : shoplist) {
            ArrayList<Food> foodlist = new ArrayList<>();
            try {
                    URL url = new URL(tmp.getLink());
                    String state = "";
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        state = getStringFromInputStream(is);
                        // The platform string decides the parsing. Meituan and Baidu menus are
                        // scraped from HTML, and Ele.me menus are read as a JSON array.
                        if (tmp.getPlatform().equals("美团")) {
                            System.out.println("美团食物获取");
                            //将换行和制表符去掉
                            state = state.replaceAll("(\r\n|\r|\n|\n\r)", "");
                            Pattern pattern = Pattern.compile("<div class=\"actv-dtl.+?</div>");
                            Matcher matcher = pattern.matcher(state);
                            // Each match is one food's li block, and the block must end with "
                            // </li>" including the space.
                            pattern = Pattern.compile("<li id=.+? </li>");
                            matcher = pattern.matcher(state);
                            while (matcher.find()) {
                                Pattern idPattern = Pattern.compile("<li id=\"([^\"]+)\"");
                                Matcher idMatcher = idPattern.matcher(matcher.group(0));
                                Food food = new Food();
                                //设置food的所属商店
                                food.setShop(tmp);
                                // Each inner loop keeps the last match if a field appears more
                                // than once in the block. A field with no match stays unset.
                                while (idMatcher.find()) {
                                    food.setId(idMatcher.group(1));
                                }
                                Pattern packPattern = Pattern.compile("data-pack=\"([^\"]+)\"");
                                Matcher packMatcher = packPattern.matcher(matcher.group(0));
                                while (packMatcher.find()) {
                                    food.setPackagefee(packMatcher.group(1));
                                }
                                Pattern fieldPattern = Pattern.compile("retina=\"([^\"]+)\">");
                                Matcher fieldMatcher = fieldPattern.matcher(matcher.group(0));
                                while (fieldMatcher.find()) {
                                    food.setPicUrl(fieldMatcher.group(1));
                                }
                                fieldPattern = Pattern.compile("j-foodname foodname\">([^<]+)</div>");
                                fieldMatcher = fieldPattern.matcher(matcher.group(0));
                                while (fieldMatcher.find()) {
                                    food.setName(fieldMatcher.group(1));
                                    food.setPingyinname(StringTools.GetNewName(food.getName()));
                                }
                                fieldPattern = Pattern.compile("\"food-content1-sub\">.+?&nbsp;([^<]+)</span>");
                                fieldMatcher = fieldPattern.matcher(matcher.group(0));
                                while (fieldMatcher.find()) {
                                    food.setSold(fieldMatcher.group(1));
                                }
                                fieldPattern = Pattern.compile("\"food-price\">&yen;([^<]+)</span>");
                                fieldMatcher = fieldPattern.matcher(matcher.group(0));
                                while (fieldMatcher.find()) {
                                    food.setPrice(fieldMatcher.group(1));
                                }
                                foodlist.add(food);
                                Allfoodlist.add(food);
                            }
                            //美团第二次发送请求获取店铺其他信息
                            System.out.println("补齐美团这家店缺失信息");
                            try {
                                // A failure here is caught locally, so the foods already parsed
                                // are still stored for this shop.
                                url = new URL(tmp.getDetailLink());
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("GET");
                                conn.setConnectTimeout(10000);
                                conn.setReadTimeout(5000);
                                conn.connect();
                                code = conn.getResponseCode();
                                if (code == HttpURLConnection.HTTP_OK) {
                                    is = conn.getInputStream();
                                    state = getStringFromInputStream(is);
                                    //将换行和制表符去掉
                                    state = state.replaceAll("(\r\n|\r|\n|\n\r)", "");
                                    //匹配营业时间、地址和电话
                                    Pattern pattern2 = Pattern.compile("detail-time.+?</span>.+?<p>([^<]+)</p>.+?detail-address.+?</span>.+?<p>([^<]+)</p>.+?detail-phone.+?</span>.+?href=\".+?>([^<]+)</a>");
                                    Matcher matcher2 = pattern2.matcher(state);
                                    while (matcher2.find()) {
                                        tmp.setOpeningHours(matcher2.group(1).replaceAll("\"|[|]",""));
                                        System.out.println("营业时间："+matcher2.group(1));
                                        // Meituan address and phone are stored with the "地址：" and
                                        // "电话：" prefixes. Ele.me and Baidu addresses carry no
                                        // prefix.
                                        tmp.setAddress("地址："+matcher2.group(2));
                                        System.out.println(matcher2.group(2));
                                        tmp.setPhone("电话："+matcher2.group(3));
                                        System.out.println(matcher2.group(3));
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                            tmp.setFoods(foodlist);
                            System.out.println("美团的这家店含有" + foodlist.size() + "种食物");
                        }
                        else if (tmp.getPlatform().equals("饿了么")) {
                            System.out.println("饿了么食物获取");
                            //foreach的获取，一定要小心，每三层逻辑对应要走对，不然容易错乱
                            JSONArray jsonArray = JSON.parseArray(state);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject job = jsonArray.getJSONObject(i);
                                JSONArray jsonArray2 = job.getJSONArray("foods");
                                for (int j = 0; j < jsonArray2.size(); j++) {
                                    JSONObject job2 = jsonArray2.getJSONObject(j);
                                    JSONArray jsonArray3 = job2.getJSONArray("specfoods");
                                    for (int k = 0; k < jsonArray3.size(); k++) {
                                        JSONObject job3 = jsonArray3.getJSONObject(k);
                                        Food food = new Food();
                                        //设置food的所属商店
                                        food.setShop(tmp);
                                        System.out.println("平台:" + tmp.getPlatform());
                                        food.setId(job3.getString("food_id"));
                                        System.out.println("id:" + food.getId());
                                        food.setName(job3.getString("name"));
                                        food.setPingyinname(StringTools.GetNewName(food.getName()));
                                        System.out.println("name:" + food.getName());
                                        food.setPrice(job3.getString("price"));
                                        System.out.println("价格:" + food.getPrice());
                                        food.setPackagefee(job3.getString("packing_fee"));
                                        System.out.println("打包费:" + food.getPackagefee());
                                        food.setSold(job3.getString("recent_popularity"));
                                        food.setLevel(job3.getString("recent_rating"));
                                        // The image comes from the parent food (job2), not from
                                        // the spec.
                                        food.setPicUrl("https://fuss10.elemecdn.com" + job2.getString("image_path"));
                                        foodlist.add(food);
                                        Allfoodlist.add(food);
                                    }
                                }
                            }
                            tmp.setFoods(foodlist);
                            System.out.println("饿了么的这家店含有" + foodlist.size() + "种食物");
                        }
                        else if (tmp.getPlatform().equals("百度")) {
                            System.out.println("百度食物获取");
                            //将换行和制表符去掉
                            state = state.replaceAll("(\r\n|\r|\n|\n\r)", "");
                            // One pattern reads a whole food entry. Every group must be present,
                            // in this order, or that food is not matched.
                            Pattern pattern = Pattern.compile("itemId\":\"([^\"]+)\".+?packPrice\":\"([^\"]+)\".+?data-url=\"([^\"]+)\">.+?<h4 class=\"title\">([^<]+)<.+?已售<strong>([^<]+)</strong>.+?&#165;([^<]+)</p>");
                            Matcher matcher = pattern.matcher(state);
                            while (matcher.find()) {
                                Food food = new Food();
                                //设置food的所属商店
                                food.setShop(tmp);
                                food.setId(matcher.group(1));
                                food.setPackagefee(matcher.group(2));
                                // HTML-escaped ampersands in the image URL are turned back into
                                // "&".
                                food.setPicUrl(matcher.group(3).replace("&amp;","&"));
                                food.setName(matcher.group(4));
                                food.setPingyinname(StringTools.GetNewName(food.getName()));
                                food.setSold(matcher.group(5));
                                food.setPrice(matcher.group(6));
                                foodlist.add(food);
                                Allfoodlist.add(food);
                            }
                            tmp.setFoods(foodlist);
                            System.out.println("百度的这家店含有" + foodlist.size() + "种食物");
                            System.out.println("下面补齐百度商店缺失信息-营业时间、地址等");
                            //百度第二次发送请求获取店铺其他信息
                            try {
                                url = new URL(tmp.getDetailLink());
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("GET");
                                conn.setConnectTimeout(10000);
                                conn.setReadTimeout(5000);
                                conn.connect();
                                code = conn.getResponseCode();
                                if (code == HttpURLConnection.HTTP_OK) {
                                    is = conn.getInputStream();
                                    state = getStringFromInputStream(is);
                                    //去除回车和换行
                                    state = state.replaceAll("(\r\n|\r|\n|\n\r)", "");
                                    // Only opening hours and address are read here, so Baidu shops
                                    // get no phone from this request.
                                    Pattern pattern2 = Pattern.compile("接单时间:([^<]+)<strong.+?<i class=\"icon-location\"></i><p>([^<]+)</p>");
                                    Matcher matcher2 = pattern2.matcher(state);
                                    while (matcher2.find()) {
                                        tmp.setOpeningHours(matcher2.group(1).replaceAll("\"|[|]",""));
                                        System.out.println(matcher2.group(1));
                                        tmp.setAddress(matcher2.group(2));
                                        System.out.println(matcher2.group(2));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        }
                        //同一家商店中存在多个相同id的不同规格食品，这里需要去重-id相同的只保留一个food
                        ArrayList<Food> newList = new ArrayList<Food>();
                        // The first food for each id is kept and later ones are dropped, with the
                        // original order preserved. The cost grows with the square of the food
                        // count.
                        Boolean IsAdd = true;
                        for (int i = 0; i < tmp.getFoods().size(); i++) {
                            for (int j = 0; j < newList.size(); j++) {
                                if (tmp.getFoods().get(i).getId().equals(newList.get(j).getId())) {
                                    IsAdd = false;
                                }
                            }
                            if (IsAdd) {
                                newList.add(tmp.getFoods().get(i));
                            }
                            IsAdd = true;
                        }
                        tmp.setFoods(newList);
                        System.out.println("去重复后还有"+newList.size()+"种食物");
                    }
            }
            catch(Exception ex){
                // An error on one shop is logged and the loop moves on to the next shop.
                ex.printStackTrace();
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // The chosen shops are stored and "schedule_foods" is posted even if every shop failed.
        GlobalData.getInstance().setChoiceShops(choiceshop);
        EventBus.getDefault().post(new MainSendEvent(null,"schedule_foods"));
    }


    //发送网络请求-根据关键字搜索食物
    public static void SearchByKeyWord(String keyword) {
        // Unlike ShopSearch, these loops never read cancelFlag. Each repeats until it gets a 200,
        // and the conversion loop also needs a parsable result. Together they have 30 attempts, so
        // a search without network ends, with what it found, instead of retrying for ever.
        int tickCount = 0;
        HttpClient httpClient = new DefaultHttpClient();
        Shop shop = new Shop();
        Food food = new Food();
        ArrayList<Shop> serachShops = new ArrayList<Shop>();
        System.out.println("美团搜索");
        // Same warm-up GET on the same client as in ShopSearch, sent before the search request.
        while (tickCount++ < 30) {
            try {
                //如果开启了定位
                String uriAPI = "";
                if(kaiguan){
                    uriAPI = "http://i.waimai.meituan.com/home?lat=" + GlobalData.getInstance().getLatitude() +
                            "&lng=" + GlobalData.getInstance().getLongitude() + "&page_index=0&apage=1";
                }
                else{
                    //默认定位的经纬度是26.105456,119.27478 的地址
                    uriAPI = "http://i.waimai.meituan.com/home?lat=26.105456&lng=119.27478&page_index=0&apage=1";
                }
                HttpGet httpRequest = new HttpGet(uriAPI);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // The warm-up reply is read to its end so the client can send the next request.
                EntityUtils.consume(httpResponse.getEntity());
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    break;
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        //发送搜索请求
        while (tickCount++ < 30) {
            try {
                // Only the first page is requested, with ten shops and ten foods.
                String uriAPI = "http://i.waimai.meituan.com/search/ajax/search?keyword="+URLEncoder.encode(keyword,"utf-8")+"&poi_page_index=0&poi_page_size=10&food_page_index=0&food_page_size=10";
                HttpGet httpRequest = new HttpGet(uriAPI);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonObj = JSON.parseObject(strResult);
                    //判断是否为空
                    if (!jsonObj.isEmpty() && jsonObj.get("code").equals(0)) {
                        JSONObject jsonObj2 = JSON.parseObject(jsonObj.getString("data"));
                        //解析店铺搜索结果
                        JSONArray jsonArray2 = jsonObj2.getJSONArray("1");
                        for (int i = 0; i < jsonArray2.size(); i++) {
                            JSONObject jo = (JSONObject) jsonArray2.get(i);
                            if(jo.get("status").equals(1)){
                                shop = new Shop();
                                shop.setPlatform("美团");
                                shop.setId(jo.getString("id"));
                                shop.setName(jo.getString("name"));
                                shop.setNewname(StringTools.GetShopNewName(shop.getName()));
                                shop.setLevel(jo.getString("wm_poi_score"));
                                shop.setSold(jo.getString("month_sale_num"));
                                shop.setStartPrice(jo.getString("min_price"));
                                shop.setFee(jo.getString("shipping_fee"));
                                shop.setServiceTime(jo.getString("avg_delivery_time"));
                                // Distance is read from primitiveDistance here, not from distance
                                // as in ShopSearch.
                                shop.setDistance(jo.getString("primitiveDistance"));
                                shop.setOpeningHours(jo.getString("shipping_time_x"));
                                shop.setLink("http://i.waimai.meituan.com/restaurant/" + shop.getId());
                                shop.setDetailLink("http://i.waimai.meituan.com/restaurantDetail/" + shop.getId());
                                shop.setOpenAppLink("http://i.waimai.meituan.com/external/poi/"+shop.getId()+"?utm_source=5801&wmi_from=cpoiinfo&from=singlemessage&isappinstalled=1");
                                shop.setPicUrl(jo.getString("pic_url"));
                                JSONArray jsonArray1 = jo.getJSONArray("discounts2");
                                ArrayList<Welfare> welfares = new ArrayList<Welfare>();
                                for (int j = 0; j < jsonArray1.size(); j++) {
                                    JSONObject jo1 = (JSONObject) jsonArray1.get(j);
                                    Welfare welfare = new Welfare();
                                    if (jo1.get("type").equals(6)) {
                                        welfare.setType(1);
                                        welfare.setIconName("减");
                                        shop.setFullCut(jo1.getString("info"));
                                    }
                                    else if (jo1.get("type").equals(4)) {
                                        welfare.setType(2);
                                        welfare.setIconName("首");
                                    }
                                    else if (jo1.get("type").equals(21)) {
                                        welfare.setType(3);
                                        welfare.setIconName("专");
                                    }
                                    else if (jo1.get("type").equals(19)) {
                                        welfare.setType(4);
                                        welfare.setIconName("折");
                                    }
                                    else if (jo1.get("type").equals(20)) {
                                        welfare.setType(10);
                                        welfare.setIconName("返");
                                    }
                                    else {
                                        welfare.setType(0);
                                        welfare.setIconName("未知");
                                    }
                                    welfare.setInfo(jo1.getString("info"));
                                    welfares.add(welfare);
                                }
                                shop.setWelfare(welfares);
                                serachShops.add(shop);
                            }
                        }

                        //解析食物搜索结果
                        JSONArray jsonArray3 = jsonObj2.getJSONArray("2");
                        for (int j = 0; j < jsonArray3.size(); j++) {
                            JSONObject job2 = jsonArray3.getJSONObject(j);
                            // A food hit builds a bare shop with only id, name, platform and
                            // links. That shop is added only when no shop of the same name is
                            // already collected.
                            shop = new Shop();
                            food = new Food();
                            shop.setId(job2.getString("wmPoiId"));
                            shop.setName(job2.getString("wmPoiName"));
                            shop.setLink("http://i.waimai.meituan.com/restaurant/" + shop.getId());
                            shop.setDetailLink("http://i.waimai.meituan.com/restaurantDetail/" + shop.getId());
                            shop.setOpenAppLink("http://i.waimai.meituan.com/external/poi/"+shop.getId()+"?utm_source=5801&wmi_from=cpoiinfo&from=singlemessage&isappinstalled=1");
                            shop.setPlatform("美团");
                            food.setShop(shop);
                            food.setId(job2.getString("spuId"));
                            food.setName(job2.getString("spuName"));
                            food.setPingyinname(StringTools.GetNewName(food.getName()));
                            food.setPrice(job2.getString("skuMinPrice"));
                            food.setSold(job2.getString("skuMonthSaleSum"));
                            food.setPicUrl(job2.getString("picture"));
                            //查询这家店是否已经在serachShops中
                            Boolean shuyu = false;
                            for (Shop shoptmp : serachShops) {
                                // Matching is by name, not id. At this point the list holds only
                                // Meituan shops.
                                if (shoptmp.getName().equals(shop.getName())) {
                                    ArrayList<Food> foods = shoptmp.getFoods() == null ? new ArrayList<Food>() : shoptmp.getFoods();
                                    foods.add(food);
                                    shoptmp.setFoods(foods);
                                    shuyu = true;
                                    break;
                                }
                            }
                            if (!shuyu) {
                                ArrayList<Food> foods = new ArrayList<Food>();
                                foods.add(food);
                                shop.setFoods(foods);
                                serachShops.add(shop);
                            }
                        }
                    }
                    break;
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The Meituan requests are done: the client's connections are closed.
        httpClient.getConnectionManager().shutdown();



        System.out.println("饿了么搜索");
        HttpURLConnection conn = null;
        while (tickCount++ < 30) {
            try {
                String uriAPI = "";
                // With kaiguan true, the keyword is URL-encoded as UTF-8. With kaiguan false, the
                // fixed URL carries its own keyword, so the argument is not used for Ele.me.
                if(kaiguan){
                    //搜索关键字用utf-8编码
                    uriAPI = "https://mainsite-restapi.ele.me/shopping/restaurants/search?extras%5B%5D=activity&keyword="+ URLEncoder.encode(keyword,"utf-8") +"&latitude="+GlobalData.getInstance().getLatitude()
                            +"&limit=100&longitude="+GlobalData.getInstance().getLongitude() +"&offset=0";
                }
                else{
                    //此开关为关闭，默认定位的经纬度是26.08255, 119.25429的地址
                    uriAPI = "https://mainsite-restapi.ele.me/shopping/restaurants/search?extras%5B%5D=activity&keyword=%E9%B8%A1%E6%8E%92&latitude=26.08255&limit=100&longitude=119.25429&offset=0";
                }
                URL url = new URL(uriAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                System.out.println(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObj2 = JSON.parseObject(getStringFromInputStream(conn.getInputStream()));
                    // Only replies with search_type 0 are parsed. Other types still end the loop
                    // with nothing added.
                    if (jsonObj2.get("search_type").equals(0)) {
                        JSONArray jsonArray = jsonObj2.getJSONArray("restaurant_with_foods");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject job2 = jsonArray.getJSONObject(i).getJSONObject("restaurant");
                            shop = new Shop();
                            shop.setPlatform("饿了么");
                            shop.setId(job2.getString("id"));
                            shop.setName(job2.getString("name").replace("\"",""));
                            shop.setNewname(StringTools.GetShopNewName(shop.getName()));
                            shop.setLevel(job2.getString("rating"));
                            shop.setSold(job2.getString("recent_order_num"));
                            shop.setStartPrice(job2.getString("float_minimum_order_amount"));
                            shop.setFee(job2.getString("float_delivery_fee"));
                            shop.setServiceTime(job2.getString("order_lead_time"));
                            shop.setDistance(job2.getString("distance"));
                            shop.setOpeningHours(job2.getString("opening_hours").replaceAll("\"|\\[|\\]",""));
                            shop.setAddress(job2.getString("address").replace("\"",""));
                            shop.setPhone(job2.getString("phone"));
                            // Ele.me shops get this menu link and no detail link, and FoodSearch
                            // reads only the menu link for Ele.me.
                            shop.setLink("https://m.ele.me/restapi/v4/restaurants/" + shop.getId() + "/menu");
                            shop.setPicUrl("https://fuss10.elemecdn.com" + job2.getString("image_path"));
                            shop.setOpenAppLink("https://h.ele.me/share/shop?id="+shop.getId()+"&from=singlemessage&isappinstalled=1");
                            JSONArray jsonarr2 = jsonArray.getJSONObject(i).getJSONArray("foods");
                            ArrayList<Food> foods = new ArrayList<>();
                            for (int j = 0; j < jsonarr2.size(); j++) {
                                JSONObject job3 = jsonarr2.getJSONObject(j);
                                food = new Food();
                                //设置food的所属商店
                                food.setShop(shop);
                                food.setId(job3.getString("id"));
                                food.setName(job3.getString("name"));
                                food.setPingyinname(StringTools.GetNewName(food.getName()));
                                food.setPrice(job3.getString("price"));
                                food.setSold(job3.getString("month_sales"));
                                // Foods found by search carry no image and no packing fee.
                                foods.add(food);
                            }
                            shop.setFoods(foods);
                            serachShops.add(shop);
                        }
                    }
                    //状态码为200即跳出循环
                    break;
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }


        System.out.println("百度搜索");
        while (tickCount++ < 30) {
            try {
                String uriAPI = "";
                if(kaiguan){
                    // This repeats the conversion from ShopSearch so the Baidu search uses freshly
                    // converted coordinates.
                    uriAPI = "http://api.map.baidu.com/geoconv/v1/?coords="+ GlobalData.getInstance().getLongitude()+","+ GlobalData.getInstance().getLatitude()+"&from=1&to=6&ak="
                            +GlobalData.getInstance().getKey()+"&mcode="+GlobalData.getInstance().getSHA1()+";"+
                            GlobalData.getInstance().getPackageName();
                }
                else {
                    uriAPI = "http://api.map.baidu.com/geoconv/v1/?coords=119.261938,26.08792&from=1&to=6&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE;com" +
                            ".example.waimaidb";
                }
                URL url = new URL(uriAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObj3 = JSON.parseObject(getStringFromInputStream(conn.getInputStream()));
                    //解析坐标转换JSON数据
                    JSONArray array = (JSONArray) jsonObj3.get("result");
                    List<Map<String, Double>> pointlist = (List<Map<String, Double>>) (List) array;
                    // x is rounded to two decimals and stored as the longitude, y likewise as the
                    // latitude.
                    String x = String.format(Locale.US, "%.2f", pointlist.get(0).get("x"));
                    String y = String.format(Locale.US, "%.2f", pointlist.get(0).get("y"));
                    //将转换坐标存储全局变量
                    GlobalData.getInstance().setBDLongitude(Double.valueOf(x));
                    GlobalData.getInstance().setBDLatitude(Double.valueOf(y));
                    System.out.println(GlobalData.getInstance().getBDLatitude());
                    System.out.println(GlobalData.getInstance().getBDLongitude());
                    break;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        //根据转换后的百度经纬度来获取商铺
        while (tickCount++ < 30) {
            try {
                String uriAPI = "";
                if(kaiguan){
                    //wd=待搜索的关键字
                    uriAPI = "http://waimai.baidu.com/mobile/waimai?qt=shopsearch&lat="+ GlobalData.getInstance().getBDLatitude()+"&lng="+ GlobalData.getInstance().getBDLongitude()+"&wd="+URLEncoder.encode(keyword,"utf-8")+"&display=json";
                }
                else{
                    // The keyword argument is still used on the fixed-coordinate path.
                    uriAPI = "http://waimai.baidu.com/mobile/waimai?qt=shopsearch&lat=2991114.02&lng=13276237.62&wd="+URLEncoder.encode(keyword,"utf-8")+"&display=json";
                }
                URL url = new URL(uriAPI);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                System.out.println(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObj = JSON.parseObject(getStringFromInputStream(conn.getInputStream()));
                    if (jsonObj.get("error_no").equals(0)) {
                        JSONArray jsonArray2 = jsonObj.getJSONObject("result").getJSONArray("shop_info");
                        for (int i = 0; i < jsonArray2.size(); i++) {
                            JSONObject jo = (JSONObject) jsonArray2.get(i);
                            // The same status filter as ShopSearch applies. No end counting is
                            // done because only one result page is read.
                            if (jo.get("bussiness_status").equals(3)||jo.get("bussiness_status").equals(2)) {
                                shop = new Shop();
                                shop.setPlatform("百度");
                                shop.setId(jo.getString("shop_id").replace("\"",""));
                                System.out.println(shop.getId());
                                shop.setName(jo.getString("shop_name").replace("\"",""));
                                shop.setNewname(StringTools.GetShopNewName(shop.getName()));
                                System.out.println(shop.getName());
                                shop.setLevel(jo.getString("average_score"));
                                shop.setSold(jo.getString("saled_month"));
                                shop.setStartPrice(jo.getString("takeout_price").replace("\"",""));
                                shop.setFee(jo.getString("takeout_cost").replace("\"",""));
                                shop.setServiceTime(jo.getString("delivery_time").replace("\"",""));
                                shop.setDistance(jo.getString("distance"));
                                shop.setLink("http://waimai.baidu.com/mobile/waimai?qt=shopmenu&shop_id=" + shop.getId());
                                shop.setPicUrl(jo.getString("logo_url").replace("\"",""));
                                shop.setDetailLink("http://waimai.baidu.com/mobile/waimai?qt=shopdetail&shop_id="+shop.getId());
                                shop.setOpenAppLink("http://waimai.baidu.com/shopui/mobile/appshare?shop_id="+shop.getId()+"&type=shop&from=groupmessage&isappinstalled=1");
                                JSONArray jsonArray1 = jo.getJSONArray("welfare_act_info");
                                ArrayList<Welfare> welfares = new ArrayList<Welfare>();
                                for (int j = 0; j < jsonArray1.size(); j++) {
                                    JSONObject jo1 = (JSONObject) jsonArray1.get(j);
                                    Welfare welfare = new Welfare();
                                    if (jo1.get("type").equals("jian")) {
                                        welfare.setType(1);
                                        welfare.setIconName("减");
                                        shop.setFullCut(jo1.getString("msg"));
                                    } else if (jo1.get("type").equals("xin")) {
                                        welfare.setType(2);
                                        welfare.setIconName("首");
                                    } else if (jo1.get("type").equals("express")) {
                                        welfare.setType(8);
                                        welfare.setIconName("专");
                                    } else if (jo1.get("type").equals("zeng")) {
                                        welfare.setType(6);
                                        welfare.setIconName("赠");
                                    } else if (jo1.get("type").equals("te")) {
                                        welfare.setType(7);
                                        welfare.setIconName("特");
                                    } else if (jo1.get("type").equals("mian")) {
                                        welfare.setType(9);
                                        welfare.setIconName("免");
                                    } else if (jo1.get("type").equals("fan")) {
                                        welfare.setType(10);
                                        welfare.setIconName("返");
                                    } else {
                                        welfare.setType(0);
                                        welfare.setIconName("未知");
                                    }
                                    welfare.setInfo(jo1.getString("msg"));
                                    welfares.add(welfare);
                                }
                                shop.setWelfare(welfares);
                                serachShops.add(shop);
                            }
                        }
                    }
                    // Any 200 ends the loop, including replies where error_no is not 0.
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // Results are ordered Meituan, Ele.me, Baidu. Meituan food hits are grouped under shops by
        // name.
        GlobalData.getInstance().setSerachShopsByKey(serachShops);
        //通知广播
        EventBus.getDefault().post(new MainSendEvent(null,"schedule_serachshopsbykey"));
    }

    //发送网络请求获取推荐的商铺 默认的为美团
    public static void commend(){
        // The same warm-up GET is sent before the home recommendation request on the same client.
        // Both loops retry with no limit until a 200.
        HttpClient httpClient = new DefaultHttpClient();
        ArrayList<Shop> shopLists = new ArrayList<Shop>();
        while (true) {
            try {
                String uriAPI = "";
                if(kaiguan){
                    uriAPI = "http://i.waimai.meituan.com/home?lat=" + GlobalData.getInstance().getLatitude() +
                            "&lng=" + GlobalData.getInstance().getLongitude() + "&page_index=0&apage=1";
                }
                else{
                    //默认定位的经纬度是26.105456,119.27478 的地址
                    uriAPI = "http://i.waimai.meituan.com/home?lat=26.105456&lng=119.27478&page_index=0&apage=1";
                }
                HttpGet httpRequest = new HttpGet(uriAPI);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // The warm-up reply is read to its end so the client can send the next request.
                EntityUtils.consume(httpResponse.getEntity());
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    break;
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("--------------------");
        while (true) {
            try {
                String uriAPI = "http://i.waimai.meituan.com/search/ajax/home";
                HttpGet httpRequest = new HttpGet(uriAPI);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                System.out.println(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonObj = JSON.parseObject(strResult);
                    //判断是否为空
                    if (!jsonObj.isEmpty() && jsonObj.get("code").equals(0)) {
                        //获取data的json对象
                        String strdata = jsonObj.getString("data");
                        JSONObject jsonObj2 = JSON.parseObject(strdata);
                        //获取brand_poi的json对象
                        JSONArray jsonArray2 = jsonObj2.getJSONArray("brand_poi");
                        //jsonArray2为首页的各种推荐信息
                        for (int i = 0; i < jsonArray2.size(); i++) {
                            // brand_poi entries supply only id and name. These shops get links but
                            // no price, fee, distance or welfare data.
                            JSONObject jo = (JSONObject) jsonArray2.get(i);
                            Shop shop = new Shop();
                            shop.setPlatform("美团");
                            shop.setId(jo.getString("id"));
                            shop.setName(jo.getString("name"));
                            shop.setNewname(StringTools.GetShopNewName(shop.getName()));
                            shop.setLink("http://i.waimai.meituan.com/restaurant/" + shop.getId());
                            shop.setDetailLink("http://i.waimai.meituan.com/restaurantDetail/" + shop.getId());
                            shop.setOpenAppLink("http://i.waimai.meituan.com/external/poi/"+shop.getId()+"?utm_source=5801&wmi_from=cpoiinfo&from=singlemessage&isappinstalled=1");
                            shopLists.add(shop);
                        }
                    }
                    // Any 200 ends the loop, even with a non-zero code, so the published list may
                    // be empty.
                    break;
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The Meituan requests are done: the client's connections are closed.
        httpClient.getConnectionManager().shutdown();
        //设置到全局推荐店铺中
        GlobalData.getInstance().setCommendShops(shopLists);
        //通知广播
        EventBus.getDefault().post(new MainSendEvent(null,"schedule_commendshops"));
    }

    /**
     * 获取网页的html
     *
     * @param is
     *            网络请求返回来的InputStream
     * @return 一个字符串，代表html
     * @throws Exception
     */
    private static String getStringFromInputStream(InputStream is)
            throws Exception {
        // 用于存储每次读取的数据
        ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
        // 每次读取1K
        byte[] buff = new byte[1024];
        // 读取的长度
        int len = 0;
        // 如果不等于-1就一直读
        while ((len = is.read(buff)) != -1) {
            // The whole body is held in memory and read 1024 bytes at a time. The stream is closed
            // before returning, so callers cannot read it again. byteOs.toString() decodes with
            // the platform default charset, not the one the server declares.
            byteOs.write(buff, 0, len);
        }
        // 关闭流
        is.close();
        // 按默认编码转为字符串
        String html = byteOs.toString();
        // 关闭低层流。
        byteOs.close();
        return html;
    }

    /**
     * Every char is lowered by one shift, which is (length & 7) + 1 and so lies in 1..8. Example:
     * a 10-char string gives (10 & 7) + 1 = 3, so "dbc" becomes "a_`". The shift depends on the
     * length of the whole string, so it must be applied to the complete data field and not to
     * pieces of it. An empty string returns empty.
     */
    public static String encode(String str) {
        // 每个字符向前偏移 (长度 & 7) + 1 还原数据
        int shift = (str.length() & 7) + 1;
        StringBuilder result = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            result.append((char) (str.charAt(i) - shift));
        }
        return result.toString();
    }
}
