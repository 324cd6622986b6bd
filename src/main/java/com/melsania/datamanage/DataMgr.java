package com.melsania.datamanage;

import com.Entity.UpdateInfo;
import com.alibaba.fastjson.JSONObject;
import com.melsania.entity.Area;
import com.melsania.entity.Food;
import com.melsania.entity.Order;
import com.melsania.entity.Shop;
import com.melsania.globaldata.GlobalData;
import com.melsania.network.NetUtil;
import com.melsania.tools.Geohash;
import com.melsania.tools.JSONTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton created eagerly; getInstance is the only way in.
 */
public class DataMgr {
    private static final DataMgr single = new DataMgr();
    private Shop shop;
    private List<Shop> showshops;
    private List<Shop> fullcutshowshoplist;
    private List<Shop> hotSearchShops;
    private String appName;
    private ArrayList<Food> userChoiceFooods = new ArrayList<Food>();
    private ArrayList<Order> orderLists = new ArrayList<Order>();
    private String loadedOK;
    private int isReloadingAddress;
    public String locationFromMap;
    public int isSort = 0;

    public int getRefreshData() {
        return refreshData;
    }

    public void setRefreshData(int refreshData) {
        this.refreshData = refreshData;
    }

    private int refreshData;

    public String getLocationFromMap() {
        return locationFromMap;
    }

    public void setLocationFromMap(String locationFromMap) {
        this.locationFromMap = locationFromMap;
    }

    public int getIsSort() {
        return isSort;
    }

    public void setIsSort(int isSort) {
        this.isSort = isSort;
    }

    private int progress=0;
    public Boolean isNeedUpdate = false;
    private UpdateInfo info;
    /**
     * Private so that `single` stays the only instance.
     */
    private DataMgr() {
    }
    public int getIsReloadingAddress() {
        return isReloadingAddress;
    }

    public void setIsReloadingAddress(int isReloadingAddress) {
        this.isReloadingAddress = isReloadingAddress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public UpdateInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateInfo info) {
        this.info = info;
    }

    public Boolean getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(Boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getLoadedOK() {
        return loadedOK;
    }
    public void setLoadedOK(String ok) {
        this.loadedOK = ok;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public List<Shop> getShowshops() {
        return showshops;
    }

    public void setShowshops(List<Shop> showshops) {
        this.showshops = showshops;
    }

    public ArrayList<Food> getUserChoiceFooods() {
        return userChoiceFooods;
    }

    public void setUserChoiceFooods(ArrayList<Food> userChoiceFooods) {
        this.userChoiceFooods = userChoiceFooods;
    }

    public ArrayList<Order> getOrderLists() {
        return orderLists;
    }

    public void setOrderLists(ArrayList<Order> orderLists) {
        this.orderLists = orderLists;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }



    public List<Shop> getFullcutshowshoplist() {
        return fullcutshowshoplist;
    }

    public void setFullcutshowshoplist(List<Shop> fullcutshowshoplist) {
        this.fullcutshowshoplist = fullcutshowshoplist;
    }

    public List<Shop> getHotSearchShops() {
        return hotSearchShops;
    }

    public void setHotSearchShops(List<Shop> hotSearchShops) {
        this.hotSearchShops = hotSearchShops;
    }

    public static DataMgr getInstance() {
        return single;
    }

    /**
     * Each network method here starts a new thread and returns at once with no result, so callers
     * may invoke it from the UI thread.
     */
    public void getAreaBykeywords(final String city, final String keywords) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.ArerSearch(city, keywords);
            }
        }).start();
    }

    public void initShops() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.ShopSearch();
            }
        }).start();
    }

    public void search(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.SearchByKeyWord(keyword);
            }
        }).start();
    }

    public void commend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.commend();
            }
        }).start();
    }

    /**
     * Order matters: the full list and the three platform lists must be in GlobalData before
     * getShowShopList runs, because it reads all four. Each shop's platform must be non-null. A
     * shop whose platform matches none of the three names stays only in the full list.
     */
    public void loadShops(JSONObject json) {
        System.out.println("1111");
        ArrayList<Shop> shoplist = JSONTools.JsonToShoplist(json);
        GlobalData.getInstance().setShopList(shoplist);
        ArrayList<Shop> shopListMT = new ArrayList<Shop>();
        ArrayList<Shop> shopListELM = new ArrayList<Shop>();
        ArrayList<Shop> shopListBD = new ArrayList<Shop>();
        for (Shop shop : shoplist) {
            if (shop.getPlatform().equals("美团")) {
                shopListMT.add(shop);
            }
            else if (shop.getPlatform().equals("饿了么")) {
                shopListELM.add(shop);
            }
            else if (shop.getPlatform().equals("百度")) {
                shopListBD.add(shop);
            }
        }
        GlobalData.getInstance().setShopListMT(shopListMT);
        System.out.println("美团含有：" + shopListMT.size() + "家店");
        GlobalData.getInstance().setShopListELM(shopListELM);
        System.out.println("饿了么含有：" + shopListELM.size() + "家店");
        GlobalData.getInstance().setShopListBD(shopListBD);
        System.out.println("百度含有：" + shopListBD.size() + "家店");
        getShowShopList();
    }


    public void initFoods(final ArrayList<Shop> shops) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.FoodSearch(shops);
            }
        }).start();
    }

    /**
     * Reads the current coordinates from GlobalData, so a location should be set first.
     */
    public String getGeoHash() {
        Geohash geohash = new Geohash();
        String hash = geohash.encode2(GlobalData.getInstance().getLatitude(), GlobalData.getInstance().getLongitude());
        return hash;
    }


    /**
     * The coordinates are printed before the null check. If either coordinate is null, the stored
     * location is left unchanged. Otherwise both must be numeric text, or Double.valueOf throws.
     */
    public void setLocation(Area area) {
        System.out.println("选择的区域经度为：" + area.getLongitude());
        System.out.println("选择的区域纬度为：" + area.getLatitude());
        if (area.getLongitude() == null || area.getLatitude() == null) {
            return;
        }
        GlobalData.getInstance().setLatitude(Double.valueOf(area.getLatitude()));
        GlobalData.getInstance().setLongitude(Double.valueOf(area.getLongitude()));
    }

    // Merges every shop with its counterparts on the other platforms, then drops duplicates by id.
    public ArrayList<Shop> getShowShopList() {
        ArrayList<Shop> list = GlobalData.getInstance().getShopList();
        ArrayList<Shop> ListMT = GlobalData.getInstance().getShopListMT();
        ArrayList<Shop> ListELM = GlobalData.getInstance().getShopListELM();
        ArrayList<Shop> ListBD = GlobalData.getInstance().getShopListBD();
        ArrayList<Shop> Showlist = new ArrayList<Shop>();
        // Every entry in the full list is merged, so a shop listed on two platforms yields two
        // merged copies. Both take the id of the first platform list that matched. Example: a shop
        // listed on two platforms gives two entries with one id, and the loop below keeps one.
        for (Shop tmp : list) {
            Showlist.add(newShop(tmp));
        }
        System.out.println("合并商家后共有" + Showlist.size() + "家商店（未合并）");
        ArrayList<Shop> newList = new ArrayList<Shop>();
        Boolean IsAdd = true;
        // Keeps the first entry per id and preserves order. IsAdd is reset after each outer pass.
        for (int i = 0; i < Showlist.size(); i++) {
            for (int j = 0; j < newList.size(); j++) {
                if (Showlist.get(i).getId().equals(newList.get(j).getId())) {
                    IsAdd = false;
                }
            }
            if (IsAdd) {
                newList.add(Showlist.get(i));
            }
            IsAdd = true;
        }
        System.out.println("合并商家后共有" + newList.size() + "家商店（合并）");
        // The result is also kept as showshops.
        setShowshops(newList);
        return newList;
    }

    // Builds one combined shop from the first matching shop of each platform:
    // lowest prices and times, average level and distance, summed sales.
    public Shop newShop(Shop shop) {
        Shop newshop = new Shop();
        ArrayList<Shop> shops = new ArrayList<Shop>();
        ArrayList<Shop> listMT = GlobalData.getInstance().getShopListMT();
        ArrayList<Shop> listELM = GlobalData.getInstance().getShopListELM();
        ArrayList<Shop> listBD = GlobalData.getInstance().getShopListBD();
        for (Shop tmplist : listMT) {
            if (tmplist.compare(shop)) {
                shops.add(tmplist);
                break;
            }
        }
        for (Shop tmplist : listELM) {
            if (tmplist.compare(shop)) {
                shops.add(tmplist);
                break;
            }
        }
        for (Shop tmplist : listBD) {
            if (tmplist.compare(shop)) {
                shops.add(tmplist);
                break;
            }
        }
        // A shop that matches none (its platform is none of the three) stands for itself. The
        // search order of the platform lists decides the id, name and platform used.
        if (shops.isEmpty()) {
            shops.add(shop);
        }
        newshop.setId(shops.get(0).getId());
        newshop.setName(shops.get(0).getName());
        newshop.setPlatform(shops.get(0).getPlatform());
        int i;
        // 99999.0 is a sentinel. If no matched shop has a start price, the merged value is the
        // string "99999.0". The same holds for fee and service time.
        Double startPrice = 99999.0;
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getStartPrice() != null&&Double.valueOf(shops.get(i).getStartPrice()) < startPrice)
                startPrice = Double.valueOf(shops.get(i).getStartPrice());
        }
        newshop.setStartPrice(String.valueOf(startPrice));
        Double fee = 99999.0;
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getFee() != null&&Double.valueOf(shops.get(i).getFee()) < fee)
                fee = Double.valueOf(shops.get(i).getFee());
        }
        newshop.setFee(String.valueOf(fee));
        Double level = 0.0;
        int levelCount = 0;
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getLevel() != null) {
                level += Double.valueOf(shops.get(i).getLevel());
                levelCount++;
            }
        }
        // Only non-null levels are averaged. If none exist, this is 0.0 / 0, and the level becomes
        // "NaN".
        newshop.setLevel(String.valueOf(level / levelCount));
        Integer sold = 0;
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getSold() != null) {
                // Sold values must be integer text, or Integer.valueOf throws.
                sold += Integer.valueOf(shops.get(i).getSold());
            }
        }
        newshop.setSold(String.valueOf(sold));
        Double distance = 0.0;
        int distanceCount = 0;
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getDistance() != null && shops.get(i).getDistance().length() != 0) {
                // Normalises to metres before averaging: "1.2km" becomes 1200 and "<100m" becomes
                // 100.
                if (shops.get(i).getDistance().contains("km")) {
                    distance += Double.valueOf(shops.get(i).getDistance().replaceAll("km", "")) * 1000;
                } else {
                    distance += Double.valueOf(shops.get(i).getDistance().replace("m", "").replace("<", ""));
                }
                distanceCount++;
            }
        }
        // Example: the values 1200 and 1800 average to 1500, shown as "1.50km". An average of
        // 850.7 is truncated to "850m". With no distances the average is NaN, which fails the
        // comparison, and intValue turns it into "0m".
        distance = distance / distanceCount;
        String distanceResult;
        if (distance >= 1000) {
            distanceResult = String.format("%.2f", (distance / 1000)) + "km";
        } else {
            distanceResult = String.valueOf(distance.intValue()) + "m";
        }
        newshop.setDistance(distanceResult);
        Double serviceTime = 99999.0;
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getServiceTime() != null&&Double.valueOf(shops.get(i).getServiceTime()) < serviceTime)
                serviceTime = Double.valueOf(shops.get(i).getServiceTime());
        }
        newshop.setServiceTime(String.valueOf(serviceTime));
        // Address, opening hours, phone and picture are each taken from the first matched shop
        // that has one, independently of each other.
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getAddress() != null) {
                newshop.setAddress(shops.get(i).getAddress());
                break;
            }
        }
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getOpeningHours() != null) {
                newshop.setOpeningHours(shops.get(i).getOpeningHours());
                break;
            }
        }
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getPhone() != null) {
                newshop.setPhone(shops.get(i).getPhone());
                break;
            }
        }
        for (i = 0; i < shops.size(); i++) {
            if (shops.get(i).getPicUrl() != null) {
                newshop.setPicUrl(shops.get(i).getPicUrl());
                break;
            }
        }
        // The original and the merged shop share the same list instance.
        shop.setSameShopInOtherPlat(shops);
        newshop.setSameShopInOtherPlat(shops);
        return newshop;
    }

    /**
     * Uses only the first chosen shop's foods. The chosen list must be non-empty, or get(0)
     * throws. If that element is null, the result is empty.
     */
    public ArrayList<Food> getShowFoodList() {
        ArrayList<Food> showFoodList = new ArrayList<Food>();
        ArrayList<Shop> shops = GlobalData.getInstance().getChoiceShops();
        if (shops.get(0)!=null)
         showFoodList = shops.get(0).getFoods();
        System.out.println("这个店铺在能匹配到的所有店含有" + showFoodList.size() + "种食物（有重复）");
        ArrayList<Food> newList = new ArrayList<Food>();
        Boolean IsAdd = true;
        // Removes duplicate food ids, keeping the first occurrence in order.
        for (int i = 0; i < showFoodList.size(); i++) {
            for (int j = 0; j < newList.size(); j++) {
                if (showFoodList.get(i).getId().equals(newList.get(j).getId())) {
                    IsAdd = false;
                }
            }
            if (IsAdd) {
                newList.add(showFoodList.get(i));
            }
            IsAdd = true;
        }
        System.out.println("这个店铺在能匹配到的所有店含有" + newList.size() + "种食物（去重复）");
        return newList;
    }

    /**
     * The food's same-food list must be non-empty. The id and name come from its first entry, and
     * the price is the lowest non-null one. If no entry has a price, the 99999.0 sentinel is kept.
     */
    public Food newFood(Food food) {
        ArrayList<Shop> shoplist = GlobalData.getInstance().getChoiceShops();
        ArrayList<Food> foodlist = new ArrayList<Food>();
        ArrayList<Food> foods = food.getSamefood();
        Food newfood = new Food();
        newfood.setId(foods.get(0).getId());
        newfood.setName(foods.get(0).getName());
        Double Price = 99999.0;
        for (int i = 0; i < foods.size(); i++) {
            if (foods.get(i).getPrice() != null && Double.valueOf(foods.get(i).getPrice()) < Price) {
                Price = Double.valueOf(foods.get(i).getPrice());
            }
        }
        newfood.setPrice(String.valueOf(Price));
        newfood.setSamefood(foods);
        return newfood;
    }
}
