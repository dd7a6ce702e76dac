package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import moe.shizuku.redirectstorage.component.ComponentActivity;
import moe.shizuku.redirectstorage.component.backup.BackupAndRestoreActivity;
import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;
import moe.shizuku.redirectstorage.component.settings.SettingsActivity;
import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.host.HookHost;
import moe.shizuku.redirectstorage.service.WorkService;
import moe.shizuku.redirectstorage.utils.BinderRegistrar;

/**
 * The home screen's own rows and menu, and the screens they open: the main menu, the work-mode and
 * licence rows, the overflow menu, the file monitor (up to its licence check), backup and restore,
 * manage space, the home's error cards and error dialog, and the work the root service hands to the
 * app (WorkService).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class, qualifiers = "h1400dp")
public class HomeTest {

    final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        AppLauncher.stopService();
        // the screens of this test are never stopped: their service listeners go with the run
        ServiceClient.statusListeners.clear();
        ServiceClient.progressListeners.clear();
    }

    /** The home screen with the stand-in service running. */
    StorageIsolationService service;
    Activity homeActivity;

    View home() throws Exception {
        AppLauncher.install("com.example.camera", true);
        service = AppLauncher.startService();
        homeActivity = AppLauncher.launch();
        return homeActivity.getWindow().getDecorView();
    }

    /**
     * Starts the stand-in service as its starter would (behind system_server's broker), but answering
     * the call of code by answer.
     */
    void startService(int code, Consumer<Parcel> answer) throws Exception {
        StorageIsolationService service = new StorageIsolationService(app, new File("target/storage")) {
            @Override
            boolean answer(int call, Parcel data, Parcel reply) throws IOException, ErrnoException, RemoteException {
                if (call != code) return super.answer(call, data, reply);
                answer.accept(reply);
                return true;
            }
        };
        HookHost.startSystemServer(new Binder());
        ReflectionHelpers.setField(ApiCompat.ACTIVITY_MANAGER_SINGLETON, "instance", null);
        ServiceClient.instance = null;
        ShadowBinder.setCallingUid(0);
        BinderRegistrar.register(service);
        ShadowBinder.setCallingUid(android.os.Process.myUid());
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static List<String> texts(Dialog dialog) {
        return AppLauncher.texts(dialog.getWindow().getDecorView());
    }

    static Dialog latestDialog() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        AppLauncher.settle(dialog.getWindow().getDecorView());
        return dialog;
    }

    static RecyclerView list(View root) {
        return root.findViewById(android.R.id.list);
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        View home = home();
        AppLauncher.tap(home, app.getString(R.string.settings));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppLauncher.tap(home, app.getString(R.string.title_components));
        Intent components = nextStarted();
        Activity page = AppLauncher.start(components);
        assertTrue(page instanceof ComponentActivity);
        assertTrue(((ComponentActivity) page).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ComponentFragment);
        AppLauncher.tap(home, app.getString(R.string.help));
        View help = AppLauncher.start(nextStarted()).getWindow().getDecorView();
        assertNotNull(AppLauncher.find(help, app.getString(R.string.system_info)));
        AppLauncher.tap(home, app.getString(R.string.title_backup_and_restore));
        assertTrue(AppLauncher.start(nextStarted()) instanceof BackupAndRestoreActivity);
    }

    @Test
    public void workModeRowOpensTheWorkModeSettings() throws Exception {
        AppLauncher.tap(home(), app.getString(R.string.check_workability));
        Intent intent = nextStarted();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("moe.shizuku.redirectstorage.settings.WORK_MODE", intent.getAction());
    }

    @Test
    public void reportRowOpensTheHowToReportHelp() throws Exception {
        AppLauncher.tap(home(), app.getString(R.string.menu_report_page));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ConfigStore.get(app, "how_to_report_problems").content.getText(), intent.getDataString());
    }

    @Test
    public void notificationRowShowsWhileNotificationsAreOffAndAsksForThem() throws Exception {
        assertNull(list(home()).findViewHolderForItemId(109));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Activity activity = AppLauncher.launch();
        AppLauncher.tap(activity.getWindow().getDecorView(), app.getString(R.string.app_notification));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The plans of the purchase screen that the licence row opens. */
    PlanFragment plans() throws Exception {
        String status = LicenseStatus.getStatusText(app);
        assertTrue(status.startsWith(app.getString(R.string.license_status_not_activated, "\n").split("\n")[0]));
        AppLauncher.tap(home(), status);
        return plans(nextStarted());
    }

    /** The plans of the purchase screen that intent starts. */
    PlanFragment plans(Intent intent) throws Exception {
        MyPurchaseActivity purchase = AppLauncher.start(intent);
        // billing answers unpaid: no purchase to show, the plans instead
        assertEquals("", ((TextView) purchase.findViewById(android.R.id.title)).getText().toString());
        PlanFragment plans = (PlanFragment) purchase.getSupportFragmentManager().findFragmentById(R.id.plans);
        List<String> rows = AppLauncher.texts(plans.requireView());
        assertTrue(rows.toString(), rows.contains(app.getString(R.string.purchase_feature_redirect_title)));
        return plans;
    }

    /** Taps the row of the list that shows title. */
    static void tapRow(PlanFragment plans, String title) throws InterruptedException {
        RecyclerView list = (RecyclerView) plans.requireView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).isClickable() && AppLauncher.find(list.getChildAt(i), title) != null) {
                list.getChildAt(i).performClick();
                AppLauncher.settle(list);
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + AppLauncher.texts(list));
    }

    /** The licence server (always refusing) that the app's setting points at. */
    WebServices licenseServer() throws Exception {
        WebServices server = AppLauncher.startWebServices();
        server.requests.clear();
        return server;
    }

    /** Runs the main looper until the licence server was asked, and the answer is handled. */
    static void awaitRequest(WebServices server) throws InterruptedException {
        for (int i = 0; i < 200 && server.requests.stream().noneMatch(path -> path.startsWith("/license/")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseScreenListsThePlansUnpaid() throws Exception {
        PlanFragment plans = plans();
        // the store offers no plan: the Google Play row explains why
        PurchaseState texts = plans.manager.getViewModel();
        tapRow(plans, texts.getString(0));
        assertTrue(texts(latestDialog()).contains(HtmlUtils.fromHtml(texts.getString(7)).toString()));
    }

    @Test
    public void redeemCodeIsRefusedByTheLicenceServer() throws Exception {
        WebServices server = licenseServer();
        PlanFragment plans = plans();
        tapRow(plans, plans.manager.getViewModel().getString(10));
        Dialog dialog = latestDialog();
        ((android.widget.EditText) dialog.findViewById(android.R.id.edit)).setText("CODE-1234");
        AppLauncher.tap(dialog.getWindow().getDecorView(), app.getString(android.R.string.ok));
        awaitRequest(server);
        assertTrue(server.requests.toString(), server.requests.contains("/license/unlock"));
        assertTrue(texts(latestDialog()).contains("The licence server refused this licence."));
        assertFalse(ProLicense.isProUnlocked());
    }

    @Test
    public void restoredStorePurchaseIsVerifiedByTheLicenceServer() throws Exception {
        WebServices server = licenseServer();
        AppLauncher.install("com.android.vending", false);
        PlanFragment plans = plans();
        BillingClient.setOwnedPurchasesForTest(List.of(new Purchase("{\"productIds\":[\"pro_lifetime\"],\"purchaseToken\":\"token-1\"}", "")));
        try {
            tapRow(plans, plans.manager.getViewModel().getString(38));
            AppLauncher.tap(latestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
            awaitRequest(server);
        } finally {
            BillingClient.setOwnedPurchasesForTest(List.of());
        }
        assertTrue(server.requests.toString(), server.requests.contains("/license/verify"));
        assertFalse(ProLicense.isProUnlocked());
    }

    @Test
    public void storeHelpRowsExplainWhyPlansAreMissing() throws Exception {
        AppLauncher.install("com.android.vending", false);
        PlanFragment plans = plans();
        PurchaseState texts = plans.manager.getViewModel();
        tapRow(plans, texts.getString(5));
        assertTrue(texts(latestDialog()).contains(texts.getString(6)));
        // Alipay is not installed: its row explains where it is offered
        tapRow(plans, texts.getString(2));
        assertTrue(texts(latestDialog()).toString().contains(HtmlUtils.fromHtml(texts.getText(3).split("<")[0]).toString().trim()));
    }

    @Test
    public void licenceIconExplainsTheLicenceAndOffersThePurchase() throws Exception {
        ((AppInfoViewHolder) list(home()).findViewHolderForItemId(3)).binding.icon.performClick();
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog).contains(LicenseStatus.getStatusText(app)));
        AppLauncher.tap(dialog.getWindow().getDecorView(), app.getString(R.string.home_license_dialog_purchase));
        assertEquals(MyPurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void overflowRefreshReloadsTheAppsAndTheFreeLimit() throws Exception {
        View home = home();
        String limit = app.getString(R.string.status_free_limit, 3);
        for (String name : new String[]{"a", "b", "c", "d"}) {
            AppLauncher.install("com.example." + name, true);
            RedirectPackageInfo info = new RedirectPackageInfo("com.example." + name, 0);
            info.enabled = true;
            service.redirects.add(info);
        }
        assertNull(AppLauncher.find(home, limit));
        menuItem(R.id.options_menu_item_refresh);
        AppLauncher.settle(home);
        assertNotNull(AppLauncher.find(home, limit));
    }

    @Test
    public void overflowUnlockWithoutPlayOpensThePurchaseScreen() throws Exception {
        home();
        menuItem(R.id.options_menu_item_unlock_play);
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog).contains(app.getString(R.string.mi_unlock_play_not_installed)));
        AppLauncher.tap(dialog.getWindow().getDecorView(), app.getString(android.R.string.ok));
        plans(nextStarted());
    }

    @Test
    public void fileMonitorStopsAtTheLicenceCheck() throws Exception {
        View home = home();
        service.setFeature(1, true);
        // the row says the monitor needs the enhanced-mode module (one below version 83 on Android 11+)
        AppLauncher.tap(home, app.getString(R.string.file_monitor_only_allow_server));
        FileMonitorActivity monitor = AppLauncher.start(nextStarted());
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog).contains(app.getString(R.string.action_unlock_pro)));
        assertNull(monitor.getSupportFragmentManager().findFragmentById(R.id.mainLayout));
        AppLauncher.tap(dialog.getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertTrue(monitor.isFinishing());
    }

    Activity backupScreen() throws Exception {
        AppLauncher.tap(homeActivity.getWindow().getDecorView(), app.getString(R.string.title_backup_and_restore));
        Activity backup = AppLauncher.start(nextStarted());
        shadowOf(backup).getNextStartedActivityForResult();
        return backup;
    }

    @Test
    public void backupHandsTheChosenDocumentToTheService() throws Exception {
        home();
        RedirectPackageInfo camera = new RedirectPackageInfo("com.example.camera", 0);
        camera.enabled = true;
        service.putRedirect(camera);
        Activity backup = backupScreen();
        View root = backup.getWindow().getDecorView();
        AppLauncher.tap(root, app.getString(R.string.backup_title));
        Intent create = shadowOf(backup).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("StorageIsolation_[0-9_-]+\\.sibackup"));
        File file = new File("target/home-test.sibackup");
        file.delete();
        shadowOf(backup).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppLauncher.settle(root);
        // the service writes its configs into the document and tells which app it is at
        assertTrue(file.length() > 0);
        assertNotNull(AppLauncher.find(root, "com.example.camera"));
    }

    @Test
    public void backupOfADocumentThatCannotBeOpenedShowsTheError() throws Exception {
        home();
        Activity backup = backupScreen();
        AppLauncher.tap(backup.getWindow().getDecorView(), app.getString(R.string.backup_title));
        Intent create = shadowOf(backup).getNextStartedActivityForResult().intent;
        shadowOf(backup).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("target/no-such-folder/a.sibackup"))));
        assertTrue(texts(latestDialog()).contains(app.getString(R.string.create_backup_error_title)));
    }

    @Test
    public void backupWithoutTheServiceSaysItStopped() throws Exception {
        home();
        AppLauncher.stopService();
        Activity backup = backupScreen();
        AppLauncher.tap(backup.getWindow().getDecorView(), app.getString(R.string.backup_title));
        assertNull(shadowOf(backup).getNextStartedActivityForResult());
        assertTrue(texts(latestDialog()).contains(app.getString(R.string.create_backup_error_service_died)));
    }

    @Test
    public void restoreStopsAtTheLicenceCheck() throws Exception {
        home();
        Activity backup = backupScreen();
        AppLauncher.tap(backup.getWindow().getDecorView(), app.getString(R.string.restore_title));
        assertNull(shadowOf(backup).getNextStartedActivityForResult());
        Dialog dialog = latestDialog();
        AppLauncher.tap(dialog.getWindow().getDecorView(), app.getString(R.string.action_unlock_pro));
        plans(nextStarted());
    }

    @Test
    public void serviceOfAnotherVersionShowsTheVersionCard() throws Exception {
        startService(1, reply -> reply.writeInt(354));
        View home = AppLauncher.launch().getWindow().getDecorView();
        assertNotNull(AppLauncher.find(home, app.getString(R.string.error_version_title)));
        assertTrue(AppLauncher.texts(home).toString().contains("v354"));
        AppLauncher.tap(home, app.getString(R.string.action_restart));
        assertEquals(StarterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loadErrorShowsTheExceptionDialogToShare() throws Exception {
        startService(2, reply -> {
            throw new IllegalStateException("storage unreadable");
        });
        AppLauncher.launch();
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog).toString(), texts(dialog).toString().contains("IllegalStateException: storage unreadable"));
        AppLauncher.tap(dialog.getWindow().getDecorView(), app.getString(R.string.dialog_error_share));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("storage unreadable"));
    }

    @Test
    public void manageSpaceOpensAsTheSystemStartsIt() throws Exception {
        service = AppLauncher.startService();
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).manageSpaceActivityName;
        ManageSpaceActivity activity = AppLauncher.start(new Intent().setClassName(app, name));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ManageSpaceFragment);
        // its dialog's OK asks the service, then ends the screen
        AppLauncher.tap(latestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertEquals(1, service.logLevel);
        assertTrue(activity.isFinishing());
    }

    static final String EXTRA = "moe.shizuku.redirectstorage.extra.";

    /** Hands an intent to WorkService as the root service does, with the version it is compatible with. */
    static void work(String action, Intent intent) {
        intent.setAction("moe.shizuku.redirectstorage.action." + action).putExtra(EXTRA + "MIN_COMPATIBLE_VERSION", 267);
        Robolectric.buildIntentService(WorkService.class, intent).create().handleIntent();
    }

    Notification notification(String tag) {
        for (android.service.notification.StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (tag.equals(posted.getTag())) return posted.getNotification();
        }
        return null;
    }

    /**
     * Android's broadcast of a package change while the program runs: 006's receiver in system_server
     * hands it to the service, and the app runs the work that the service then starts.
     */
    void packageChanged(String action, String packageName, int uid) throws InterruptedException {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)).putExtra(Intent.EXTRA_UID, uid));
        Intent work = null;
        for (int i = 0; i < 100 && work == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            work = shadowOf(app).getNextStartedService();
        }
        assertEquals(WorkService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildIntentService(WorkService.class, work).create().handleIntent();
    }

    @Test
    public void installedAppIsOfferedUntilItIsRemoved() throws Exception {
        service = AppLauncher.startService();
        StringBuilder events = new StringBuilder();
        PackageEventListener listener = new PackageEventListener() {
            public void onPackageAdded(RedirectPackageInfo info) {
                events.append("added ").append(info.packageName).append(' ');
            }

            public void onPackageRemoved(int userId, String packageName) {
                events.append("removed ").append(packageName);
            }
        };
        EventBus.Subscription<PackageEventListener> subscription = new EventBus.Subscription<>(listener, new Object[0]);
        EventBus.subscriptions.add(subscription);
        AppDetailTest.app("com.example.camera", 10123);
        packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.camera", 10123);
        assertEquals(app.getString(R.string.notification_app_enable_title, "com.example.camera"),
                notification("package_added").extras.getString(Notification.EXTRA_TITLE));
        RedirectPackageInfo camera = new RedirectPackageInfo("com.example.camera", 0);
        camera.enabled = true;
        service.putRedirect(camera);
        assertEquals(Set.of(10123), RedirectServiceState.isolatedUids);

        shadowOf(app.getPackageManager()).removePackage("com.example.camera");
        packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera", 10123);
        EventBus.subscriptions.remove(subscription);
        assertNull(notification("package_added"));
        assertEquals("added com.example.camera removed com.example.camera", events.toString());
        assertEquals(Set.of(), RedirectServiceState.isolatedUids);
    }

    @Test
    public void fileAddedToDownloadsIsNotified() throws Exception {
        PackageInfo camera = AppLauncher.install("com.example.camera", true);
        work("ADD_TO_DOWNLOADS", new Intent().putExtra(EXTRA + "PACKAGE_INFO", camera)
                .putExtra(EXTRA + "PATH", "/storage/emulated/0/Download/photo.jpg"));
        assertEquals(app.getString(R.string.notification_app_file_added_format, "photo.jpg"),
                notification("add_to_downloads").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void workFromAnIncompatibleServiceIsRefused() throws Exception {
        PackageInfo camera = AppLauncher.install("com.example.camera", true);
        Intent intent = new Intent("moe.shizuku.redirectstorage.action.ADD_TO_DOWNLOADS").putExtra(EXTRA + "MIN_COMPATIBLE_VERSION", 268)
                .putExtra(EXTRA + "PACKAGE_INFO", camera).putExtra(EXTRA + "PATH", "/storage/emulated/0/Download/photo.jpg");
        Robolectric.buildIntentService(WorkService.class, intent).create().handleIntent();
        assertNull(notification("add_to_downloads"));
    }

    /** Opens the overflow menu from its button and picks the item of id. */
    void menuItem(int id) {
        homeActivity.findViewById(android.R.id.button1).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(id).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }
}
