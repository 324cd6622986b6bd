/*
 * Robolectric tests for what follows the nearby list: searching shops and dishes, the shop page's
 * tabs, the cart with its price comparison across three platforms, ordering through an
 * accessibility service, and picking a new address on the map screen. Tests act through small
 * helpers that press views by id, type into edit texts, tap list rows and read text, and they
 * follow each activity that a press starts. The prices asserted are worked from test data given in
 * comments beside them. SearchableNode is a shadow, turned on only for the ordering test, that
 * gives AccessibilityNodeInfo a text and view-id search over node trees built by row.
 */
package com.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.*;

import com.Activity.MainActivity;
import com.Activity.ProductsChoiceActivity;
import com.Activity.SearchResultActivity;
import com.Server.AutomaticOrderServer;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.*;
import com.melsania.globaldata.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.stream.Collectors;

import static android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search results, the shop page, the cart, ordering and the address, from the launcher activity. */
public class ShopJobsTest extends AppTestBase {

    @Test
    public void searchResults() {
        MainActivity main = startApp();
        // a shop the merged list does not hold (as one beyond its pages) is left out of the results
        DataMgr.getInstance().getShowshops().removeIf(s -> s.getName().startsWith("超级鸡排王"));
        press(main, R.id.main_tab_search);
        type(main, R.id.fragment_searchshow_searchet, "鸡排");
        press(main, R.id.fragment_seearchshow_seaerchBtn);
        // The result screen is the activity the search button started.
        Activity result = follow(main);
        ListView lv = result.findViewById(R.id.activity_searchresult_LV);
        TextView count = result.findViewById(R.id.activity_searchresult_resultnnmshow);
        // The count label fills in only when results arrive, so the test waits for its prefix
        // before comparing the number in it with the list size.
        waitFor(() -> count.getText().toString().startsWith("为您找到"));
        assertEquals("为您找到相关商家：" + lv.getCount() + "个", count.getText().toString());
        // Results are platform copies, not merged entries, so membership is checked against every
        // copy's id; zhang gathers the platforms on which one shop turns up.
        Set<String> merged = ids(DataMgr.getInstance().getShowshops()), zhang = new HashSet<>();
        // The positions of the first row with several matching foods and the first with exactly
        // one; -1 means none seen yet.
        int many = -1, one = -1;
        for (int i = 0; i < lv.getCount(); i++) {
            Shop shop = (Shop) lv.getItemAtPosition(i);
            assertTrue(merged.contains(shop.getId()));
            if (shop.getName().startsWith("老张鸡排")) zhang.add(shop.getPlatform());
            if (many < 0 && shop.getFoods() != null && shop.getFoods().size() > 1) many = i;
            if (one < 0 && shop.getFoods() != null && shop.getFoods().size() == 1) one = i;
        }
        // The same shop appears once per platform, so all three platform names must be collected.
        assertEquals(new HashSet<>(Arrays.asList("美团", "饿了么", "百度")), zhang);
        // The removed shop is still among GlobalData's raw search hits, which shows the results
        // are filtered against the merged list.
        assertTrue(GlobalData.getInstance().getSerachShopsByKey().stream().anyMatch(s -> s.getName().startsWith("超级鸡排王")));
        // a row with one matching food lists it; with more, the first and "see more", which lists them all
        ListView oneLV = lv.getAdapter().getView(one, null, lv).findViewById(R.id.item_searchresult_foodshow_LV);
        assertEquals(1, oneLV.getCount());
        assertEquals(((Shop) lv.getItemAtPosition(one)).getFoods().get(0), oneLV.getItemAtPosition(0));
        int foods = ((Shop) lv.getItemAtPosition(many)).getFoods().size();
        ListView foodLV = lv.getAdapter().getView(many, null, lv).findViewById(R.id.item_searchresult_foodshow_LV);
        // Two rows: the first food and a see-more row whose text counts the rest, so 4 foods give
        // 3.
        assertEquals(2, foodLV.getCount());
        TextView more = foodLV.getAdapter().getView(1, null, foodLV).findViewById(R.id.layout_seemore_tv);
        assertEquals("查看更多菜品(" + (foods - 1) + ")", more.getText().toString());
        // After the see-more tap, the nested list grows to hold every food of the shop.
        more.performClick();
        idle();
        assertEquals(foods, foodLV.getCount());
        // a new search on the same screen lists its own food under each row, whatever a row held before
        type(result, R.id.activity_searchresult_searchet, "黑椒");
        press(result, R.id.activity_searchresult_seaerchBtn);
        waitFor(() -> count.getText().toString().startsWith("为您找到"));
        // Rows must reach past both earlier indices, so the positions that showed one food and
        // several foods in the first search are rendered again here.
        assertTrue(lv.getCount() > Math.max(one, many));
        for (int i = 0; i < lv.getCount(); i++) {
            ListView dishes = lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_searchresult_foodshow_LV);
            List<Food> found = ((Shop) lv.getItemAtPosition(i)).getFoods();   // a shop may come without foods
            // Each row shows one food for a shop with a food list and none for a shop without.
            assertEquals(found == null ? 0 : 1, dishes.getCount());
            if (found != null) assertEquals(found.get(0), dishes.getItemAtPosition(0));
        }
        // a keyword with no hit, then a new search from the box
        type(result, R.id.activity_searchresult_searchet, "没有这道菜");
        press(result, R.id.activity_searchresult_seaerchBtn);
        waitFor(() -> "没有找到相关商家".equals(count.getText().toString()));
        // With no hits, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, result.findViewById(R.id.activity_searchresult_activity_null).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        type(result, R.id.activity_searchresult_searchet, "麻辣烫");
        press(result, R.id.activity_searchresult_seaerchBtn);
        waitFor(() -> count.getText().toString().startsWith("为您找到"));
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals("为您找到相关商家：" + lv.getCount() + "个", count.getText().toString());
        Shop first = (Shop) lv.getItemAtPosition(0);
        assertTrue(first.getName().contains("麻辣烫"));
        tap(lv, 0);
        // The tapped result's id must be among the platform copies of the shop DataMgr now holds.
        assertTrue(ids(Arrays.asList(DataMgr.getInstance().getShop())).contains(first.getId()));
        assertEquals(ProductsChoiceActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchScreenOpenedOfflineRetriesThenSearchesFromItsBox() {
        startApp();
        setOnline(false);
        // Opened directly, without a keyword extra, while offline, the screen shows its
        // no-connection panel.
        Activity result = start(SearchResultActivity.class, new Intent(app, SearchResultActivity.class));
        View offline = result.findViewById(R.id.activity_searchresult_noConnection_show);
        assertEquals(View.VISIBLE, offline.getVisibility());
        setOnline(true);
        // Once online, the retry hides the panel; the broadcast then reports the new connectivity.
        press(result, R.id.factivity_searchresult_retry_connect);
        assertEquals(View.GONE, offline.getVisibility());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // the first results come from a search in the box
        type(result, R.id.activity_searchresult_searchet, "鸡排");
        press(result, R.id.activity_searchresult_seaerchBtn);
        ListView lv = result.findViewById(R.id.activity_searchresult_LV);
        TextView count = result.findViewById(R.id.activity_searchresult_resultnnmshow);
        waitFor(() -> count.getText().toString().startsWith("为您找到"));
        assertTrue(lv.getCount() > 0);
        assertEquals("为您找到相关商家：" + lv.getCount() + "个", count.getText().toString());
    }

    @Test
    public void shopPage() {
        Activity page = openZhang();
        Shop shop = DataMgr.getInstance().getShop();
        assertEquals(shop.getName(), text(page, R.id.products_choice_shopname));
        ViewGroup icons = page.findViewById(R.id.products_choice_platform_caantianner);   // spacer, icon, spacer each
        // Nine children, a spacer, an icon and a spacer per platform, so icon i sits at 3*i+1,
        // that is 1, 4 and 7.
        assertEquals(9, icons.getChildCount());
        int[] art = {R.drawable.meituan, R.drawable.eleme, R.drawable.baidu};
        for (int i = 0; i < 3; i++) assertEquals(art[i], shadowOf(((ImageView) icons.getChildAt(3 * i + 1)).getDrawable()).getCreatedFromResId());
        ListView menu = page.findViewById(R.id.fragment_shopfood_detail_listview);
        // Six dishes on the menu, and every platform copy also holds six foods.
        assertEquals(6, menu.getCount());
        for (Shop copy : shop.getSameShopInOtherPlatform()) assertEquals(6, copy.getFoods().size());
        assertEquals("香酥鸡排", text(menu.getAdapter().getView(0, null, menu), R.id.foodname));

        press(page, R.id.products_choice_activity_btn);
        ListView offers = page.findViewById(R.id.fragment_activity_show_listview);
        assertEquals(3, offers.getCount());
        String all = "";
        // texts ends each label with '|', so the three offer rows are joined and searched by
        // substring.
        for (int i = 0; i < 3; i++) all += texts(offers.getAdapter().getView(i, null, offers));
        for (String s : new String[]{"美团外卖", "饿了么", "百度外卖", "新用户立减10元", "免配送费"}) assertTrue(s, all.contains(s));

        press(page, R.id.products_choice_shop_btn);
        RatingBar rating = page.findViewById(R.id.fragment_business_information_rating);
        // The rating bar must show the shop's level within 0.1.
        assertEquals(Float.parseFloat(shop.getLevel()), rating.getRating(), 0.1f);
        String shown = texts(page.getWindow().getDecorView());   // sales, hours, phone, address
        for (String s : new String[]{"月售" + shop.getSold() + "单", "10:00-22:00", "0591-87512301", "鼓楼区东街92号"}) assertTrue(s, shown.contains(s));
    }

    @Test
    public void cartAndCompare() {
        Activity page = openZhang();
        // Visiting the other tabs before adding, and again after, checks that the cart survives
        // the menu tab being left and reopened.
        otherTabsAndBack(page);
        ListView menu = page.findViewById(R.id.fragment_shopfood_detail_listview);
        View chicken = dish(menu, "香酥鸡排"), tea = dish(menu, "柠檬茶");   // 12 and 6; start price 15
        click(chicken, R.id.foodList_add);
        click(chicken, R.id.foodList_add);
        otherTabsAndBack(page);
        // Read as cart count, row count, total and button text: two chicken at 12 make 24, over
        // the start price of 15, so the button offers comparison.
        assertEquals("2 2 ￥24.0 比价购买", cart(page, chicken));
        click(chicken, R.id.foodList_delete);
        // One chicken at 12 is 3 short of 15, so the button shows the shortfall.
        assertEquals("1 1 ￥12.0 还差￥3.0", cart(page, chicken));
        click(tea, R.id.foodList_add);
        // Tea at 6 brings the total to 18, over 15; the chicken row still shows 1.
        assertEquals("2 1 ￥18.0 比价购买", cart(page, chicken));
        press(page, R.id.fragment_shopfood_detail_compareBtn);

        // 18 of food + 1.5 of boxes: 美团 +2 fee, 饿了么 +3 fee, 百度 (start price 20) misses 0.5
        List<Order> orders = DataMgr.getInstance().getOrderLists();
        // Orders keep the comparison's ranking, and page i of the pager shows order i.
        assertEquals(Arrays.asList("美团", "饿了么", "百度"), platforms(orders));
        Activity compare = follow(page);
        ViewPager pager = compare.findViewById(R.id.compare_detail_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        View first = pages.getItem(0).getView();
        // First page: 19.5 plus a fee of 2 gives 21.5, and the start price is met, so the warning
        // stays hidden.
        assertEquals("￥21.5", text(first, R.id.fragment_meituan_order_realpay));
        assertEquals(View.GONE, first.findViewById(R.id.fragment_order_notreachstartprice).getVisibility());
        // Second page: 19.5 plus a fee of 3 gives 22.5.
        assertEquals("￥22.5", text(pages.getItem(1).getView(), R.id.fragment_meituan_order_realpay));
        // Selecting the third page makes the pager create its fragment view before it is read.
        pager.setCurrentItem(2);
        idle();
        View third = pages.getItem(2).getView();
        assertEquals(View.VISIBLE, third.findViewById(R.id.fragment_order_notreachstartprice).getVisibility());
        // 19.5 against a start price of 20 leaves 0.5 short.
        assertEquals("未满足起送价，还差0.5元", text(third, R.id.fragment_order_showstartprice));

        press(compare, R.id.compare_detail_startprice_btn);
        ListView results = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_layout_list);
        // The start price dialog holds one line per platform in page order, each saying met or how
        // much is missing.
        assertEquals(3, results.getCount());
        assertEquals("美团：已达到起送价", results.getItemAtPosition(0));
        assertEquals("百度：还差￥0.5起送", results.getItemAtPosition(2));

        // a delete that leaves the cart at exactly the start price
        click(tea, R.id.foodList_delete);
        click(dish(menu, "芝士鸡排"), R.id.foodList_add);
        click(chicken, R.id.foodList_delete);
        // Tea off leaves 12, the cheese dish on adds its price, and chicken off leaves that price
        // alone at 15; exactly the start price counts as met, so the button offers comparison.
        assertEquals("1 0 ￥15.0 比价购买", cart(page, chicken));
    }

    @Test
    @Config(shadows = SearchableNode.class)
    public void orderOnEleme() {
        Activity page = openZhang();
        ListView menu = page.findViewById(R.id.fragment_shopfood_detail_listview);
        View chicken = dish(menu, "香酥鸡排");
        click(chicken, R.id.foodList_add);
        click(chicken, R.id.foodList_add);
        click(dish(menu, "柠檬茶"), R.id.foodList_add);
        press(page, R.id.fragment_shopfood_detail_compareBtn);
        Activity compare = follow(page);
        List<Order> orders = DataMgr.getInstance().getOrderLists();
        // 30 of food + 2.5 of boxes, less full-cut, plus fee: 百度 24.5, 美团 29.5, 饿了么 29.5 (美团 first on a tie)
        assertEquals(Arrays.asList("百度", "美团", "饿了么"), platforms(orders));
        // With this ranking, page 1 is the platform ordered second and page 2 the one ordered
        // third, the same as their order indices.
        ViewPager pager = compare.findViewById(R.id.compare_detail_viewpager);

        // the platform's app shows its menu rows, each a name label and an add button; a dish whose
        // name holds another's comes first
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // The combo row goes in first, so a contains-search for the plain dish name finds it
        // before the plain row; it must not be pressed.
        AccessibilityNodeInfo comboAdd = row(root, "香酥鸡排套餐");
        AccessibilityNodeInfo chickenAdd = row(root, "香酥鸡排"), teaAdd = row(root, "柠檬茶"), cheeseAdd = row(root, "芝士鸡排");
        // Robolectric builds the service, and the root set on its shadow is the window it searches
        // on each event.
        AutomaticOrderServer server = Robolectric.setupService(AutomaticOrderServer.class);
        shadowOf(server).setRootInActiveWindow(root);
        // 美团 first: its add button is a row's sixth child, which these rows lack, so nothing is pressed
        pager.setCurrentItem(1);
        idle();
        // Ordering from the selected page records that page's platform as DataMgr's app name.
        press(compare, R.id.compare_detail_order_btn);
        assertEquals("美团", DataMgr.getInstance().getAppName());
        server.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED));
        assertTrue(shadowOf(chickenAdd).getPerformedActions().isEmpty());

        // Page and order index 2 are the platform whose app rows the nodes above copy.
        int eleme = 2;
        pager.setCurrentItem(eleme);
        idle();
        press(compare, R.id.compare_detail_order_btn);
        assertEquals("饿了么", DataMgr.getInstance().getAppName());
        // The order button opens the shop's app link as an ACTION_VIEW intent.
        Intent open = shadowOf(compare).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(orders.get(eleme).getShop().getOpenAppLink(), open.getDataString());
        // After two scroll events each add button has been pressed as often as that dish is in the
        // cart: chicken twice, tea once, the combo and the cheese dish never.
        server.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED));
        server.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED));
        assertTrue(shadowOf(comboAdd).getPerformedActions().isEmpty());
        assertEquals(Arrays.asList(ACTION_CLICK, ACTION_CLICK), shadowOf(chickenAdd).getPerformedActions());
        assertEquals(Arrays.asList(ACTION_CLICK), shadowOf(teaAdd).getPerformedActions());
        assertTrue(shadowOf(cheeseAdd).getPerformedActions().isEmpty());
    }

    @Test
    public void changeAddress() {
        MainActivity main = startApp();
        ViewGroup tags = main.findViewById(R.id.fragment_searchshow_historysearchVG);
        waitFor(() -> tags.getChildCount() > 0);
        // Snapshot of the hot tags' texts, used to see them change after the move.
        String before = texts(tags);
        GlobalData.getInstance().setCity(null);
        press(main, R.id.main_address);
        Activity map = follow(main);
        type(map, R.id.map_search_et, "中山路");
        press(map, R.id.map_search_btn);
        ListView places = map.findViewById(R.id.map_search_lv);
        waitFor(() -> places.getCount() > 0);
        // Walks the result rows until the named place.
        int row = 0;
        while (!"中山路步行街".equals(((Area) places.getItemAtPosition(row)).getName())) row++;
        tap(places, row);
        // Picking a place closes the map screen and stores its latitude, longitude and name.
        assertTrue(map.isFinishing());
        assertEquals(24.456, GlobalData.getInstance().getLatitude(), 1e-6);
        assertEquals(118.083, GlobalData.getInstance().getLongitude(), 1e-6);
        assertEquals("中山路步行街", DataMgr.getInstance().getLocationFromMap());

        // the nearby list shows the 10 shops there, and the hot-search tags change
        ListView list = main.findViewById(R.id.shop_select_lv);
        // Counts only shop rows, subtracting header and footer views, and also waits for the tag
        // texts to differ from the snapshot.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10
                && !texts(tags).equals(before));
        List<Shop> xiamen = DataMgr.getInstance().getShowshops();
        assertEquals(10, xiamen.size());
        // Position i + 1 skips the list's header row.
        for (int i = 0; i < 10; i++) assertEquals(xiamen.get(i), list.getItemAtPosition(i + 1));
        for (int i = 0; i < tags.getChildCount(); i++) {
            String tag = ((TextView) tags.getChildAt(i)).getText().toString();
            // Each new tag must begin the name of one of the new shops.
            assertTrue(tag, xiamen.stream().anyMatch(s -> s.getName().startsWith(tag)));
        }
    }

    /** Opens 老张鸡排 (on all three platforms) from the nearby list and waits for its menu. */
    private Activity openZhang() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.shop_select_lv);
        // Starts at 1, past the header row, and walks until the shop's name.
        int i = 1;
        while (!((Shop) list.getItemAtPosition(i)).getName().startsWith("老张鸡排")) i++;
        tap(list, i);
        Activity page = follow(main);
        View menu = page.findViewById(R.id.fragment_shopfood_detail_listview);
        // Waits for the menu list to become visible before returning the page.
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        return page;
    }

    /** The shop page's offers and shop tabs, then its menu tab again. */
    private static void otherTabsAndBack(Activity page) {
        press(page, R.id.products_choice_activity_btn);
        press(page, R.id.products_choice_shop_btn);
        press(page, R.id.products_choice_products_btn);
    }

    /**
     * Searches the whole window for the id, so a view inside any fragment can be pressed.
     */
    private static void press(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh row view for the position, since rows off screen have no child view, and
     * clicks it with the adapter's item id; the idle then runs what the click posted.
     */
    private static void tap(ListView lv, int position) {
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Finds the dish by exact name and returns a freshly built row view; the tests press that
     * view's add and delete buttons to change the cart.
     */
    private static View dish(ListView menu, String name) {
        int i = 0;
        while (!name.equals(((Food) menu.getItemAtPosition(i)).getName())) i++;
        return menu.getAdapter().getView(i, null, menu);
    }

    /** Cart count, the dish row's count, total, compare button. */
    private static String cart(Activity page, View dish) {
        // Values are joined by single spaces, giving strings such as the "2 2 ￥24.0 ..." form
        // checked above.
        return text(page, R.id.fragment_shopfood_detail_foodcount) + " " + text(dish, R.id.foodList_num) + " "
                + text(page, R.id.fragmennt_shopfood_detail_checkpriceNum) + " " + text(page, R.id.fragment_shopfood_detail_compareBtn);
    }

    /**
     * Keeps the orders' ranking, so the list can be compared with an expected platform order.
     */
    private static List<String> platforms(List<Order> orders) {
        return orders.stream().map(o -> o.getShop().getPlatform()).collect(Collectors.toList());
    }

    /** The ids of the merged shops' platform copies. */
    private static Set<String> ids(List<Shop> merged) {
        // A result can then match any platform copy, not only the merged entry.
        Set<String> ids = new HashSet<>();
        for (Shop shop : merged) for (Shop copy : shop.getSameShopInOtherPlatform()) ids.add(copy.getId());
        return ids;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first over the view tree, appending each TextView's text and a '|'; buttons and edit
     * texts count too, since both extend TextView.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String all = "";
        // The loop condition also checks for ViewGroup, so a plain View adds nothing and returns
        // an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all += texts(((ViewGroup) v).getChildAt(i));
        }
        return all;
    }

    /** Adds a menu row of 饿了么's app (name label, add button) to the root; returns the add button. */
    private static AccessibilityNodeInfo row(AccessibilityNodeInfo root, String name) {
        // Each row gets the label as child 0 and the add button as child 1, and nothing more.
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain(), label = AccessibilityNodeInfo.obtain(), add = AccessibilityNodeInfo.obtain();
        label.setText(name);
        add.setViewIdResourceName("me.ele:id/add");
        shadowOf(row).addChild(label);
        shadowOf(row).addChild(add);
        shadowOf(root).addChild(row);
        return add;
    }

    /** The host's part: searches a node's subtree by text (contains) and by view id (equals). */
    @Implements(AccessibilityNodeInfo.class)
    public static class SearchableNode extends ShadowAccessibilityNodeInfo {
        /**
         * The real node behind this shadow, which Robolectric fills in, is where each search
         * starts.
         */
        @RealObject
        private AccessibilityNodeInfo node;

        /**
         * Collects every node in the subtree, this node included, whose text contains the string.
         */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            return find(node, text, null, new ArrayList<>());
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            // Collects every node in the subtree whose view id equals the given id.
            return find(node, null, id, new ArrayList<>());
        }

        private static List<AccessibilityNodeInfo> find(AccessibilityNodeInfo n, String text, String id, List<AccessibilityNodeInfo> found) {
            // With text given, a node matches when its text contains it; otherwise its view id
            // must equal id exactly, so one of the two must be non-null.
            if (text != null ? n.getText() != null && n.getText().toString().contains(text) : id.equals(n.getViewIdResourceName())) found.add(n);
            // Visits children depth-first in child order, so a parent comes before its children
            // and earlier rows before later ones in the result.
            for (int i = 0; i < n.getChildCount(); i++) find(n.getChild(i), text, id, found);
            return found;
        }
    }
}
