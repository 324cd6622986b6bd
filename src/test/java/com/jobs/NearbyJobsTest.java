/*
 * Robolectric tests that drive the launcher activity's nearby-shops screen and its full-cut and
 * search tabs, comparing what each list view shows with the shop lists held by the DataMgr and
 * GlobalData singletons. Each test starts the app through inherited helpers, acts on views by id,
 * then lets queued work run through idle or waitFor before it asserts. The private helpers read
 * the Shop rows out of a ListView, check an ordering by a numeric key, and scroll to the footer so
 * the next page loads. The offline tests null the singleton lists between two starts, so whatever
 * the second start shows must come from saved data rather than from memory.
 */
package com.jobs;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Activity.MainActivity;
import com.Activity.ProductsChoiceActivity;
import com.Activity.SearchResultActivity;
import com.AsimpleCache.ACache;
import com.cyjh.zuishihuiwaimai.R;
import com.melsania.datamanage.DataMgr;
import com.melsania.entity.Shop;
import com.melsania.entity.Welfare;
import com.melsania.globaldata.GlobalData;
import com.melsania.tools.SharedpreferencesTools;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.ToDoubleFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby list, its offline start, the full-cut tab and the search tab, from the launcher activity. */
public class NearbyJobsTest extends AppTestBase {

    /**
     * Walks every adapter position and keeps only the entries that are Shop instances, so header
     * and footer rows drop out; one header, 20 shops and a footer give a 20-element list in
     * display order.
     */
    private static List<Shop> shown(ListView list) {
        List<Shop> shops = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Shop) {
                shops.add((Shop) list.getItemAtPosition(i));
            }
        }
        return shops;
    }

    /**
     * Compares each adjacent pair by the key and allows ties; keys 5, 5, 3 pass a descending check
     * but fail an ascending one at the drop to 3. A list of zero or one shop always passes,
     * because the loop starts at index 1.
     */
    private static void assertSorted(List<Shop> shops, ToDoubleFunction<Shop> key, boolean ascending) {
        for (int i = 1; i < shops.size(); i++) {
            double before = key.applyAsDouble(shops.get(i - 1));
            double after = key.applyAsDouble(shops.get(i));
            assertTrue(ascending ? before <= after : before >= after);
        }
    }

    /**
     * Selects the last position, the footer, and then reports an idle scroll state straight to the
     * list's own scroll listener, which is what asks for the next page; the idles let the layout
     * and the page load finish.
     */
    private static void scrollToFooter(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    @Test
    public void nearbyShopsListPagesAndOpenShop() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.shop_select_lv);
        List<Shop> merged = DataMgr.getInstance().getShowshops();
        // More than 40 merged shops are needed so the two footer loads can be told apart: the
        // first page holds 20, the first load reaches 40, and the second shows the rest.
        assertTrue(merged.size() > 40);
        assertEquals(merged.subList(0, 20), shown(list));
        // Child 0 is a header row, so child 1 is the first shop's row.
        View row = list.getChildAt(1);
        Shop first = merged.get(0);
        assertEquals(first.getName(), ((TextView) row.findViewById(R.id.page_home_shop_name)).getText().toString());
        int platforms = first.getSameShopInOtherPlatform().size();
        assertEquals(String.valueOf(platforms), ((TextView) row.findViewById(R.id.page_home_num_platformNum)).getText().toString());
        // The label depends on how many platforms sell the shop: more than one gives the comparing
        // wording, and one gives the on-sale wording.
        assertEquals(platforms > 1 ? "家比价" : "家在售", ((TextView) row.findViewById(R.id.text_compare)).getText().toString());

        // Reaching the footer loads the next shops, the one at the page boundary included.
        scrollToFooter(list);
        assertEquals(merged.subList(0, 40), shown(list));
        scrollToFooter(list);
        assertEquals(merged, shown(list));
        // The top button must smooth-scroll the list back to position 0.
        click(main.getWindow().getDecorView(), R.id.shop_select_topBtn);
        assertEquals(0, shadowOf(list).getSmoothScrolledPosition());

        // Jumps back to the top so that child 1 is again the first shop's row when it is clicked.
        list.setSelection(0);
        idle();
        // The click stores that shop in DataMgr and starts the product choice screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(first, DataMgr.getInstance().getShop());
        assertEquals(ProductsChoiceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        MainActivity main = startApp();
        final ListView list = main.findViewById(R.id.shop_select_lv);
        List<Shop> before = DataMgr.getInstance().getShowshops();
        long t = android.os.SystemClock.uptimeMillis();
        // A down at y=10, moves from 30 to 250 in steps of 20, then an up at 250, make a downward
        // pull on the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 250; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 250, 0));
        // The list reference must change (!= compares identity, so a reload with equal shops still
        // counts), the list must be visible again and the refresh flag back at 0 before the first
        // page is compared.
        waitFor(() -> DataMgr.getInstance().getShowshops() != before && list.getVisibility() == View.VISIBLE
                && DataMgr.getInstance().getRefreshData() == 0);
        assertEquals(DataMgr.getInstance().getShowshops().subList(0, 20), shown(list));
    }

    @Test
    public void sortButtonsOrderTheShownShops() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.shop_select_lv);
        View root = main.getWindow().getDecorView();
        // Each sort button reorders the shown page; sold, start price and level are strings parsed
        // to doubles, so a non-numeric value fails the test with NumberFormatException.
        click(root, R.id.shop_select_hightest_sales);
        List<Shop> shops = shown(list);
        assertSorted(shops, shop -> Double.parseDouble(shop.getSold()), false);
        click(root, R.id.shop_select_lowest_startprice);
        shops = shown(list);
        assertSorted(shops, shop -> Double.parseDouble(shop.getStartPrice()), true);
        click(root, R.id.shop_select_Hightest_score);
        shops = shown(list);
        assertSorted(shops, shop -> Double.parseDouble(shop.getLevel()), false);
        // Sorting keeps the page at 20 rows.
        assertEquals(20, shops.size());
    }

    @Test
    public void offlineStartShowsTheCacheThenReloads() {
        startApp();
        // The first online start must leave saved data behind, which the later offline start
        // reads.
        assertNotNull(SharedpreferencesTools.Load(app));
        String firstName = DataMgr.getInstance().getShowshops().get(0).getName();
        closeActivities();
        // Nulling these singleton lists means the offline start cannot reuse what the first start
        // loaded in memory.
        GlobalData.getInstance().setShopList(null);
        DataMgr.getInstance().setShowshops(null);
        DataMgr.getInstance().setFullcutshowshoplist(null);

        setOnline(false);
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.shop_select_lv);
        List<Shop> cached = DataMgr.getInstance().getShowshops();
        // The same first name as the online run shows the saved order is used, and the full-cut
        // list is also filled from saved data.
        assertEquals(firstName, shown(list).get(0).getName());
        assertFalse(shown((ListView) main.findViewById(R.id.fragment_fullcutshow_LV)).isEmpty());

        setOnline(true);
        // The broadcast reports connectivity again; the wait then checks by identity until a
        // freshly loaded list replaces the cached one.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> DataMgr.getInstance().getShowshops() != cached);
        assertEquals(DataMgr.getInstance().getShowshops().subList(0, 20), shown(list));
        // the full-cut tab, loaded twice, toggles its first page once
        click(main.getWindow().getDecorView(), R.id.fragment_fullcutshow_fullcutshowBT);
        assertEquals(20, shown((ListView) main.findViewById(R.id.fragment_fullcutshow_LV)).size());
    }

    @Test
    public void offlineWithoutCacheShowsRetryUntilOnline() {
        setOnline(false);
        // Started offline with no earlier start in this test, so the no-connection panel is shown.
        MainActivity main = start(MainActivity.class, null);
        View panel = main.findViewById(R.id.nearbyshowfragment_noConnection_show);
        ListView list = main.findViewById(R.id.shop_select_lv);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(main.getWindow().getDecorView(), R.id.nearbyshowfragment_retry_connect);
        // A retry while still offline keeps the panel up.
        assertEquals(View.VISIBLE, panel.getVisibility());

        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Once connectivity is back, a retry hides the panel and the list loads its first page of
        // 20.
        click(main.getWindow().getDecorView(), R.id.nearbyshowfragment_retry_connect);
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(20, shown(list).size());
    }

    @Test
    public void fullCutTabListsOfferShopsWithToggles() {
        MainActivity main = startApp();
        View root = main.getWindow().getDecorView();
        click(root, R.id.main_tab_fullcut);
        ListView list = main.findViewById(R.id.fragment_fullcutshow_LV);
        List<Shop> shops = shown(list);
        assertEquals(20, shops.size());
        // Every shown shop must carry at least one welfare of type 1; the shop name is the
        // assertion message, so a failure names the shop.
        for (Shop shop : shops) {
            boolean fullCut = false;
            for (Welfare welfare : shop.getWelfare()) {
                fullCut |= welfare.getType() == 1;
            }
            assertTrue(shop.getName(), fullCut);
        }
        // The tab opens sorted by start price ascending, and the start price button flips it to
        // descending.
        assertSorted(shops, shop -> Double.parseDouble(shop.getStartPrice()), true);
        // Kept so each offer toggle can be checked, as a set, to reorder these same 20 shops
        // rather than bring in others.
        List<Shop> first = shops;
        click(root, R.id.fragment_fullcutshow_startpriceBT);
        shops = shown(list);
        assertSorted(shops, shop -> Double.parseDouble(shop.getStartPrice()), false);
        // the offer toggle orders the first page: fewest offers first, then most
        click(root, R.id.fragment_fullcutshow_fullcutshowBT);
        shops = shown(list);
        assertEquals(new HashSet<>(first), new HashSet<>(shops));
        assertSorted(shops, shop -> shop.getWelfare().size(), true);
        click(root, R.id.fragment_fullcutshow_fullcutshowBT);
        shops = shown(list);
        assertEquals(new HashSet<>(first), new HashSet<>(shops));
        assertSorted(shops, shop -> shop.getWelfare().size(), false);
        // This list puts its first shop at position 0, unlike the nearby list with its header.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(shops.get(0).getId(), DataMgr.getInstance().getShop().getId());
        assertEquals(ProductsChoiceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchTabShowsHotTagsAndKeepsHistory() {
        MainActivity main = startApp();
        View root = main.getWindow().getDecorView();
        click(root, R.id.main_tab_search);
        ViewGroup tags = main.findViewById(R.id.fragment_searchshow_historysearchVG);
        // The hot tags arrive asynchronously, so the test waits for the first one before counting
        // them against DataMgr's hot search shops.
        waitFor(() -> tags.getChildCount() > 0);
        assertEquals(DataMgr.getInstance().getHotSearchShops().size(), tags.getChildCount());
        TextView tag = (TextView) tags.getChildAt(0);
        tag.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // Tapping a tag starts the search result screen with the tag text in the searchfoodname
        // extra.
        assertEquals(tag.getText().toString(), search.getStringExtra("searchfoodname"));

        ((EditText) main.findViewById(R.id.fragment_searchshow_searchet)).setText("鸡排");
        click(root, R.id.fragment_seearchshow_seaerchBtn);
        assertEquals("鸡排", shadowOf(main).getNextStartedActivity().getStringExtra("searchfoodname"));
        // The history is one comma-joined string in the cache, newest first: the typed keyword,
        // then the earlier tag.
        assertEquals("鸡排," + tag.getText(), ACache.get(app).getAsString("HistorySearch"));
        // The fragments are captured before closing, so that afterwards each one can be checked as
        // no longer registered on the EventBus.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        closeActivities();
        for (Fragment closed : tabs) assertFalse(EventBus.getDefault().isRegistered(closed));

        // A new start lists the history; a tap searches again; clearing empties it.
        main = startApp();
        root = main.getWindow().getDecorView();
        click(root, R.id.main_tab_search);
        ListView history = main.findViewById(R.id.fragment_searchshow_historysearch);
        // Two history rows, keyword then tag, so position 1 holds the tag.
        assertEquals(2, history.getCount());
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals(tag.getText().toString(), shadowOf(main).getNextStartedActivity().getStringExtra("searchfoodname"));
        click(root, R.id.fragment_searchshow_cleanBtn);
        // Clearing hides the history block and removes the cache entry.
        assertFalse(main.findViewById(R.id.fragment_searchshow_LL).isShown());
        assertNull(ACache.get(app).getAsString("HistorySearch"));
    }
}
