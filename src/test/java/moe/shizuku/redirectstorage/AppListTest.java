package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IServiceManager;
import android.os.IVold;
import android.os.ServiceManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import moe.shizuku.redirectstorage.component.applist.AppListActivity;
import moe.shizuku.redirectstorage.component.detail.AppDetailActivity;
import moe.shizuku.redirectstorage.component.settings.SettingsActivity;
import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.host.HookHost;

/**
 * The app list as a user opens it from home (the card of the running service), with the root
 * service running: one redirected app and two system apps that ask for storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class, qualifiers = "h1000dp")
public class AppListTest {

    private StorageIsolationService service;

    @Before
    public void setUp() throws Exception {
        AppLauncher.install("com.example.camera", true);
        systemApp("com.example.clock", 2000);
        systemApp("com.example.alarm", 1000);
        service = AppLauncher.startService();
        RedirectPackageInfo camera = new RedirectPackageInfo("com.example.camera", 0);
        camera.enabled = true;
        service.putRedirect(camera);
    }

    @After
    public void tearDown() {
        AppLauncher.stopService();
    }

    static void systemApp(String packageName, long installed) {
        PackageInfo info = AppLauncher.install(packageName, true);
        info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        info.firstInstallTime = installed;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Home, then a tap on the card of the running service. */
    static AppListActivity openFromHome() throws Exception {
        Activity home = AppLauncher.launch();
        AppLauncher.tap(home.getWindow().getDecorView(), home.getString(R.string.status_running));
        return AppLauncher.start(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** The apps of the list, in order, each with the status its row shows. */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppLauncher.texts(list.getChildAt(i));
            if (texts.size() == 2) rows.add(texts.get(1) + ": " + texts.get(0));
        }
        return rows;
    }

    @Test
    public void homeOpensTheAppsWithTheirRedirectState() throws Exception {
        PackageInfo alarm = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.alarm", 0);
        alarm.applicationInfo.nonLocalizedLabel = "Zulu Alarm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alarm);
        AppListActivity activity = openFromHome();

        List<String> rows = rows(activity);
        // redirected apps first, then by package name
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("com.example.camera: Isolated"));
        assertEquals("Zulu Alarm: " + activity.getString(R.string.app_status_disabled), rows.get(1));
        assertEquals("com.example.clock: " + activity.getString(R.string.app_status_disabled), rows.get(2));
    }

    @Test
    public void searchKeepsTheAppsThatMatch() throws Exception {
        AppListActivity activity = openFromHome();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.getMenu().findItem(R.id.menu_item_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_item_search).getActionView()).setQuery("CLO", false);
        AppLauncher.settle(activity.getWindow().getDecorView());

        assertEquals(List.of("com.example.clock: " + activity.getString(R.string.app_status_disabled)), rows(activity));
    }

    @Test
    public void sortPopupOrdersByInstallationTime() throws Exception {
        AppListActivity activity = openFromHome();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_sort_fixed, 0);
        assertTrue(activity.listPopup.isShowing());
        // the popup's third entry: installation time (newest first)
        activity.listPopup.performItemClick(2);
        AppLauncher.settle(activity.getWindow().getDecorView());

        assertEquals(1, AppPrefs.getPreferences().getInt("list_sort", 0));
        assertFalse(activity.listPopup.isShowing());
        assertTrue(rows(activity).get(1), rows(activity).get(1).startsWith("com.example.clock"));
    }

    @Test
    public void menuHidesTheSystemApps() throws Exception {
        AppListActivity activity = openFromHome();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_filter_system).isChecked());

        toolbar.getMenu().performIdentifierAction(R.id.action_filter_system, 0);
        AppLauncher.settle(activity.getWindow().getDecorView());

        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).startsWith("com.example.camera"));
    }

    /** A new app that asks for storage (and has it), from the list to its detail's switch, and the vold guard of its uid. */
    @Test
    public void newStorageAppIsListedAndItsRedirectGuardsItsUid() throws Exception {
        AppDetailTest.app("com.example.maps", 10130);
        HookFakes.Vold vold = new HookFakes.Vold();
        ServiceManager.addService("vold", vold, false, IServiceManager.DUMP_FLAG_PRIORITY_DEFAULT);
        AppListActivity activity = openFromHome();
        assertTrue(rows(activity).toString(), rows(activity).contains("com.example.maps: " + activity.getString(R.string.app_status_disabled)));

        AppLauncher.tap(activity.getWindow().getDecorView(), "com.example.maps");
        View detail = AppLauncher.start(Shadows.shadowOf(activity).getNextStartedActivity()).getWindow().getDecorView();
        // it has the storage permission (state 0x20): the switch goes on without the read guide
        AppLauncher.tap(detail, activity.getString(R.string.redirect_toggle_title));

        assertTrue(service.findRedirect("com.example.maps", 0, 0).enabled);
        assertTrue(RedirectServiceState.enabled);
        assertEquals(Set.of(10130), RedirectServiceState.isolatedUids);
        IVold storage = IVold.Stub.asInterface(ServiceManager.getService("vold"));
        storage.remountUid(10130, 1);
        storage.remountUid(10131, 1);
        assertEquals(List.of(10131), vold.remounted);

        AppLauncher.tap(detail, activity.getString(R.string.redirect_toggle_title));
        assertEquals(Set.of(), RedirectServiceState.isolatedUids);
    }

    @Test
    public void tappingAnAppOpensItsDetail() throws Exception {
        AppListActivity activity = openFromHome();

        AppLauncher.tap(activity.getWindow().getDecorView(), "com.example.clock");

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.clock", intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME"));
    }

    @Test
    public void delayStartTipOpensTheStartUpSettingsOrGoesAway() throws Exception {
        // the tip shows where the enhance module is not installed
        service = AppLauncher.startService(null);
        AppListActivity activity = openFromHome();
        View root = activity.getWindow().getDecorView();
        View tip = activity.findViewById(R.id.tip_container);
        assertEquals(View.VISIBLE, tip.getVisibility());

        AppLauncher.tap(root, activity.getString(R.string.permission_ask_ok));
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("moe.shizuku.redirectstorage.settings.START_UP", intent.getAction());
        assertEquals(View.GONE, tip.getVisibility());

        // "not now" in a new list: the tip is not shown again
        activity = openFromHome();
        AppLauncher.tap(activity.getWindow().getDecorView(), activity.getString(R.string.permission_ask_cancel));
        assertFalse(AppPrefs.getPreferences().getBoolean("delay_start_tip", true));
        assertNull(AppLauncher.find(openFromHome().getWindow().getDecorView(), activity.getString(R.string.permission_ask_cancel)));
    }

    @Test
    public void pullToRefreshShowsANewApp() throws Exception {
        AppListActivity activity = openFromHome();
        systemApp("com.example.notes", 3000);

        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.findViewById(R.id.swipe), "mListener");
        pull.onRefresh();
        AppLauncher.settle(activity.getWindow().getDecorView());

        assertEquals(4, rows(activity).size());
    }

    @Test
    public void listClosesAndHomeReloadsWhenTheServiceIsGone() throws Exception {
        AppListActivity activity = openFromHome();
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                sent.add(intent);
            }
        }, new android.content.IntentFilter("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME"));
        AppLauncher.stopService();

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST"));
        AppLauncher.settle(activity.getWindow().getDecorView());

        assertTrue(activity.isFinishing());
        assertFalse(sent.isEmpty());
    }
}
