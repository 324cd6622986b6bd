package com.jobs;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.Activity.MainActivity;
import com.cyjh.zuishihuiwaimai.R;
import com.facebook.soloader.SoLoader;
import com.melsania.datamanage.DataMgr;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as it is joined, under Robolectric with the replacement server from stubs/
 * running: the device's location is set near the server's shops (东街口, 福州), activities are
 * built the way the host starts them, and waits run the main looper while NetUtil's threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpDevice() throws Exception {
        // A new bus for each test: no subscriber of an earlier test receives this test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        SoLoader.setInTestMode();
        app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(26.0860);
        location.setLongitude(119.2960);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        setOnline(true);
        DataMgr.getInstance().setRefreshData(0);
        DataMgr.getInstance().setIsReloadingAddress(0);
        DataMgr.getInstance().setLocationFromMap(null);
    }

    /** Destroys every activity this test built, so that none of them keeps handling events. */
    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected <T extends android.app.Activity> T start(Class<T> cls, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the launcher activity and waits until the nearby list shows. */
    protected MainActivity startApp() {
        MainActivity main = start(MainActivity.class, null);
        final View list = main.findViewById(R.id.shop_select_lv);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Starts the activity the given one started last. */
    protected android.app.Activity follow(android.app.Activity from) {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> cls =
                    (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
