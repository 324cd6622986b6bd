package com.melsania.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jobs.AppTestBase;
import com.melsania.MessageEvent.MainSendEvent;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Area;
import com.melsania.entity.Food;
import com.melsania.entity.Shop;
import com.melsania.globaldata.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;

/** NetUtil's jobs as DataMgr starts them, answered by stubs/server from stubs/server/data.txt. */
public class NetUtilTest extends AppTestBase {
    private final GlobalData g = GlobalData.getInstance();
    private final DataMgr dm = DataMgr.getInstance();
    private final Events events = new Events();

    /** Records the names of the events NetUtil posts. */
    public static class Events {
        final List<String> names = new CopyOnWriteArrayList<>();

        public void onEvent(MainSendEvent e) {
            names.add(e.getMsgString());
        }
    }

    @Before
    public void atDeviceLocation() {
        // as MainActivity does before it starts the loads
        Location here = ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        g.setLatitude(here.getLatitude());
        g.setLongitude(here.getLongitude());
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** Waits (at most 30 s) for the event and consumes it. */
    private void await(String name) {
        waitFor(() -> events.names.remove(name));
    }

    private Shop merged(String name) {
        for (Shop s : dm.getShowshops()) if (s.getName().equals(name)) return s;
        return null;
    }

    private String platforms(String name) {
        StringBuilder b = new StringBuilder();
        for (Shop s : merged(name).getSameShopInOtherPlatform()) b.append(s.getPlatform());
        return b.toString();
    }

    @Test
    public void nearbyShopsLoadMergeAndMenus() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // a device whose decimal separator is a comma
        try {
            dm.initShops();
            await("schedule_shops");
        } finally {
            Locale.setDefault(locale);
        }
        // the Fuzhou shops' open listings in data.txt (all within range); Meituan takes two pages
        assertEquals(36, g.getShopListMT().size());
        assertEquals(33, g.getShopListELM().size());
        assertEquals(28, g.getShopListBD().size());
        int shown = dm.getShowshops().size();
        assertTrue(shown > 40 && shown < 36 + 33 + 28);
        // resting everywhere listed: Meituan 3, Meituan 3 + Ele.me 4, Meituan 3 + Baidu 1
        assertNull(merged("深夜食堂(洋头口店)"));
        assertNull(merged("早安包子铺(宏利店)"));
        assertNull(merged("夜猫子烧烤(达明路店)"));
        assertEquals("美团", platforms("川香冒菜(南门兜店)"));     // Ele.me status 4 skipped
        assertEquals("美团饿了么", platforms("粥乡砂锅粥(湖东路店)")); // Ele.me status 5 kept
        assertEquals("美团百度", platforms("鼎边肉片(南后街店)"));    // Baidu status 2 kept

        Shop laozhang = merged("老张鸡排(东街店)");
        ArrayList<Shop> copies = laozhang.getSameShopInOtherPlatform();
        assertEquals("美团饿了么百度", platforms("老张鸡排(东街店)"));
        assertEquals("2651", laozhang.getSold());                 // 1253 + 986 + 412
        // tiers 20-5,35-10 / 20-6,35-11 / 25-8 as each platform writes them (Ele.me's "在线支付" cut off)
        assertEquals("满20减5;满35减10", copies.get(0).getFullCut());
        assertEquals("满20减6，满35减11", copies.get(1).getFullCut());
        assertEquals("满25元减8元", copies.get(2).getFullCut());

        dm.initFoods(copies);
        await("schedule_foods");
        assertSame(copies, g.getChoiceShops());
        // menu jp: 香酥鸡排 12 first of six dishes; Ele.me adds 1 to each price
        double[] price = {12, 13, 12};
        for (int i = 0; i < 3; i++) {
            ArrayList<Food> foods = copies.get(i).getFoods();
            assertEquals(6, foods.size());
            assertEquals("香酥鸡排", foods.get(0).getName());
            assertEquals(price[i], Double.parseDouble(foods.get(0).getPrice()), 0.001);
            for (Food f : foods) assertTrue(f.getName() != null && f.getPrice() != null);
        }
        assertEquals("地址：鼓楼区东街92号", copies.get(0).getAddress());
        assertEquals("电话：0591-87512301", copies.get(0).getPhone());
        assertEquals("鼓楼区东街92号", copies.get(2).getAddress());
    }

    @Test
    public void keywordSearchAndRecommendedShops() {
        dm.search("鸡排 ");   // as typed, with a space after the word
        // a Meituan shop that is both a shop hit and a food hit once made SearchByKeyWord loop for ever
        await("schedule_serachshopsbykey");
        StringBuilder plats = new StringBuilder();
        Shop laozhang = null;
        for (Shop s : g.getSerachShopsByKey()) {
            plats.append(s.getPlatform());
            if (s.getName().equals("老张鸡排(东街店)")) laozhang = s;
        }
        assertTrue(plats.toString(), plats.indexOf("美团") >= 0 && plats.indexOf("饿了么") >= 0 && plats.indexOf("百度") >= 0);
        assertEquals("美团", laozhang.getPlatform());
        assertEquals(15, Double.parseDouble(laozhang.getStartPrice()), 0.001);   // a shop hit: it has its listing's fields
        assertEquals(3, laozhang.getFoods().size());                     // 香酥鸡排, 芝士鸡排, 黑椒鸡排
        for (Food f : laozhang.getFoods()) assertTrue(f.getName().contains("鸡排"));

        dm.commend();
        await("schedule_commendshops");
        assertFalse(g.getCommendShops().isEmpty());
        for (Shop s : g.getCommendShops()) {
            assertEquals("美团", s.getPlatform());
            assertEquals("http://i.waimai.meituan.com/restaurant/" + s.getId(), s.getLink());
        }
    }

    @Test
    public void areaSearchWithinCityOrEverywhere() {
        dm.getAreaBykeywords("厦门市", "火车站");
        await("schedule_area");
        assertEquals(1, g.getAreaList().size());
        Area xm = g.getAreaList().get(0);
        assertEquals("厦门火车站", xm.getName());
        assertEquals(118.114, Double.parseDouble(xm.getLongitude()), 1e-6);
        assertEquals(24.469, Double.parseDouble(xm.getLatitude()), 1e-6);

        dm.getAreaBykeywords("", "火车站");
        await("schedule_area");
        StringBuilder cities = new StringBuilder();
        for (Area a : g.getAreaList()) cities.append(a.getCityName());
        assertEquals("福州市厦门市", cities.toString());
    }
}
