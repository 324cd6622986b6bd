/*
 * Robolectric tests that load five sample shops from three platforms into the GlobalData holder,
 * run DataMgr and ShopSortUtils over them, and compare the results as short strings built by the
 * row and names helpers. Tests that need merged data call merge first, which writes the full list
 * and one list per platform and then reads DataMgr's display list. The cache test instead rebuilds
 * those lists from saved JSON through loadShops. Sort, filter, name-cleaning and geohash checks
 * use fixed inputs with their expected outputs written out.
 */
package com.melsania.datamanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.Utils.ShopSortUtils;
import com.melsania.entity.Shop;
import com.melsania.entity.Welfare;
import com.melsania.globaldata.GlobalData;
import com.melsania.tools.JSONTools;
import com.melsania.tools.SharedpreferencesTools;
import com.melsania.tools.StringTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataMgrTest {
    private final GlobalData g = GlobalData.getInstance();
    private final DataMgr dm = DataMgr.getInstance();
    private final ShopSortUtils su = ShopSortUtils.instance();

    /**
     * Builds a shop carrying the cleaned name DataMgr compares, plus one Welfare per type given.
     * Repeated types are kept, so a type count can act as a sort key (a has two, c three).
     */
    private static Shop s(String id, String plat, String name, String start, String fee, String level,
                          String sold, String dist, String time, int... welfareTypes) {
        Shop s = new Shop(id, name);
        s.setNewname(StringTools.GetShopNewName(name));
        s.setPlatform(plat);
        s.setStartPrice(start); s.setFee(fee); s.setLevel(level);
        s.setSold(sold); s.setDistance(dist); s.setServiceTime(time);
        ArrayList<Welfare> w = new ArrayList<>();
        for (int t : welfareTypes) { Welfare x = new Welfare(); x.setType(t); w.add(x); }
        s.setWelfare(w);
        return s;
    }

    /**
     * The tests expect m1, e1 and b1 to be one shop on three platforms: b1's name cleans to
     * 黄焖鸡米饭店, which compareName rates 500/6 ≈ 83.3 against 黄焖鸡米饭. m2 and b2 have no counterpart.
     */
    private final Shop m1 = s("m1", "美团", "黄焖鸡米饭", "20", "5", "4.5", "100", "1.2km", "35", 1, 2);
    private final Shop m2 = s("m2", "美团", "沙县小吃", "12", "2", "4.2", "30", "850m", "25", 2);
    private final Shop e1 = s("e1", "饿了么", "黄焖鸡米饭", "15", "6", "4.0", "200", "1800m", "30", 1);
    private final Shop b1 = s("b1", "百度", "【新店】黄焖鸡米饭店", "18", "3", "5.0", "50", "<100m", "40");
    private final Shop b2 = s("b2", "百度", "麻辣烫", "8", "1", "4.6", "80", "2.5km", "20", 1);
    private final ArrayList<Shop> all = new ArrayList<>(Arrays.asList(m1, m2, e1, b1, b2));

    /**
     * Puts the same Shop objects in the full list and in the three platform lists, split by each
     * shop's platform.
     */
    private ArrayList<Shop> merge() {
        g.setShopList(all);
        g.setShopListMT(new ArrayList<>(Arrays.asList(m1, m2)));
        g.setShopListELM(new ArrayList<>(Arrays.asList(e1)));
        g.setShopListBD(new ArrayList<>(Arrays.asList(b1, b2)));
        return dm.getShowShopList();
    }

    /**
     * Numbers appear as DataMgr rewrites them, so "20" shows as "15.0" once merged and "2.5km" as
     * "2.50km".
     */
    private static String row(Shop s) {
        return s.getId() + " " + s.getStartPrice() + " " + s.getFee() + " " + s.getLevel() + " "
                + s.getSold() + " " + s.getDistance() + " " + s.getServiceTime();
    }

    private static String names(List<Shop> shops) {
        StringBuilder b = new StringBuilder();
        for (Shop s : shops) b.append(s.getName()).append(';');
        return b.toString();
    }

    @Test
    public void mergesOneShopAcrossPlatforms() {
        ArrayList<Shop> shown = merge();
        assertSame(shown, dm.getShowshops());
        assertEquals(3, shown.size());
        // The expected merged row fits the lowest start price of 20/15/18 (15.0), the lowest fee
        // of 5/6/3 (3.0) and m1's own level 4.5. It also fits sales summed as 100+200+50 = 350,
        // the mean distance (1200+1800+100)/3 ≈ 1.03km with "<100m" taken as 100, and the lowest
        // time of 35/30/40 (30.0).
        assertEquals("m1 15.0 3.0 4.5 350 1.03km 30.0", row(shown.get(0)));
        assertEquals("m2 12.0 2.0 4.2 30 850m 25.0", row(shown.get(1)));
        assertEquals("b2 8.0 1.0 4.6 80 2.50km 20.0", row(shown.get(2)));
        assertEquals("美团", shown.get(0).getPlatform());
        // The group holds the copies in platform order 美团, 饿了么, 百度, and every member gets a list
        // with that content, b1 included.
        assertEquals(Arrays.asList(m1, e1, b1), shown.get(0).getSameShopInOtherPlatform());
        assertEquals(Arrays.asList(m1, e1, b1), b1.getSameShopInOtherPlatform());
    }

    @Test
    public void loadShopsFromTheAppsCache() {
        m1.setFullCut("满20减5");
        SharedpreferencesTools.Save(RuntimeEnvironment.getApplication(), "北京", JSONTools.ShopListToJson(all));
        // With the platform lists cleared, the counts below can only come from loadShops, which
        // splits the cached list by platform and merges it again.
        g.setShopListMT(null); g.setShopListELM(null); g.setShopListBD(null);
        dm.loadShops(SharedpreferencesTools.Load(RuntimeEnvironment.getApplication()).getJSONObject("shoplist"));
        assertEquals(2, g.getShopListMT().size());
        assertEquals(1, g.getShopListELM().size());
        assertEquals(2, g.getShopListBD().size());
        assertEquals("满20减5", g.getShopList().get(0).getFullCut());
        // Welfare types survive the JSON round trip, since m1 was built with types 1 and 2.
        assertEquals(Integer.valueOf(2), g.getShopList().get(0).getWelfare().get(1).getType());
        assertEquals(3, dm.getShowshops().size());
        assertEquals("m1 15.0 3.0 4.5 350 1.03km 30.0", row(dm.getShowshops().get(0)));
    }

    @Test
    public void nameRules() {
        // The expected cleaning drops 【】, [] and {} tags with their contents, but keeps what sits
        // in round brackets without the brackets.
        assertEquals("黄焖鸡米饭万达店", StringTools.GetShopNewName("【新店】黄焖鸡米饭(万达店)"));
        assertEquals("麻辣烫", StringTools.GetShopNewName("[品牌]麻辣烫{推荐}"));
        assertEquals("鸡排", StringTools.GetShopNewName("【新店】鸡排【满减】"));
        // Both values equal 100 × the shorter name's length / the longer one's (5/6 and 2/3), with
        // each shorter name contained in the longer.
        assertEquals(500.0 / 6, StringTools.compareName("黄焖鸡米饭", "黄焖鸡米饭店"), 1e-9);
        assertEquals(200.0 / 3, StringTools.compareName("ab", "abc"), 1e-9);
        // The expected result has each digit as its own entry and pinyin for the other Chinese
        // characters. 只, the brackets and "ml" give no entry.
        assertEquals(Arrays.asList("3", "ji", "tui", "da"), StringTools.GetNewName("3只鸡腿(大)"));
        assertEquals(Arrays.asList("xue", "bi", "5", "0", "0"), StringTools.GetNewName("雪碧500ml"));
    }

    @Test
    public void sortsTheTabsUse() {
        Shop a = s("a", "美团", "A", "15.0", "1", "4.0", "100", "1km", "30", 1, 1);
        Shop b = s("b", "美团", "B", "25.0", "1", "4.5", "300", "1km", "30", 1);
        Shop c = s("c", "美团", "C", "20.0", "1", "4.8", "200", "1km", "30", 1, 1, 1);
        List<Shop> l = new ArrayList<>(Arrays.asList(a, b, c));
        // Every key differs between the shops (sold 100/300/200, start 15/25/20, level
        // 4.0/4.5/4.8, welfare count 2/1/3), so no order depends on ties. sortupShops puts the
        // most welfares first, sortStartpriceUP the highest start price first, and
        // sortStartpriceDown the lowest first.
        assertEquals("B;C;A;", names(su.sortHeaghtestSalesShops(l)));
        assertEquals("A;C;B;", names(su.sortLowestStartprice(l)));
        assertEquals("C;B;A;", names(su.sortHeaightScalesShops(l)));
        assertEquals("C;A;B;", names(su.sortupShops(l)));
        assertEquals("B;A;C;", names(su.sortdownShops(l)));
        assertEquals("B;C;A;", names(su.sortStartpriceUP(l)));
        assertEquals("A;C;B;", names(su.sortStartpriceDown(l)));
    }

    @Test
    public void fullCutTabListsEachShopWithAnOfferOnce() {
        merge();
        List<Shop> raw = new ArrayList<>(all), loaded = new ArrayList<>(), total = new ArrayList<>();
        // Only m1, e1 and b2 carry welfare type 1. The expected result leaves out m2 (type 2 only)
        // and b1 (none), and cleanfullcutshop keeps 黄焖鸡米饭 once although m1 and e1 both have it.
        su.cleanshopsDeletenoFullcutShops(raw, loaded, total);
        su.cleanfullcutshop(total);
        assertEquals("麻辣烫;黄焖鸡米饭;", names(su.sortStartpriceDown(total)));
    }

    @Test
    public void hotSearchTagsDropSameNamedShops() {
        List<Shop> hot = new ArrayList<>(Arrays.asList(new Shop("1", "黄焖鸡(东店)"),
                new Shop("2", "沙县小吃"), new Shop("3", "黄焖鸡（西店）"), new Shop("4", "麻辣烫")));
        // Names that differ only in the bracketed branch, with ASCII or full-width brackets, count
        // as one. The first is kept in place and later ones are removed from the list passed in.
        su.cleanHotshops(hot);
        assertEquals("黄焖鸡(东店);沙县小吃;麻辣烫;", names(hot));
    }

    @Test
    public void searchResultsKeptToMergedShops() {
        Shop hit = new Shop("e1", "黄焖鸡米饭"), miss = new Shop("zz", "别家");
        List<Shop> kept = new ArrayList<>();
        // e1 is not a row of the merged list but a member of m1's group, so a result is expected
        // to stay when it matches a shop inside a group. zz matches none.
        su.cleanShops(merge(), Arrays.asList(hit, miss), kept);
        assertEquals(Arrays.asList(hit), kept);
    }

    @Test
    public void geoHashOfTheCurrentLocation() {
        g.setLatitude(57.64911);
        g.setLongitude(10.40744);
        assertEquals("u4pruydqqvj8", dm.getGeoHash());
    }
}
