package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.shizuku.redirectstorage.component.detail.AppDetailActivity;
import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;
import moe.shizuku.redirectstorage.component.mountdirstemplate.MountDirsTemplateActivity;
import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.host.HookHost;
import moe.shizuku.redirectstorage.widget.CheckedLinearLayout;

/**
 * The detail screen of one app, opened as the system's "app info" chooser or the app list opens
 * it, with the root service running: com.example.camera is redirected (pinned and hidden by the
 * service) and keeps files in DCIM and Download; the service has one shared-folder template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class, qualifiers = "h1000dp")
public class AppDetailTest {

    private StorageIsolationService service;

    @Before
    public void setUp() throws Exception {
        app("com.example.camera", 10123);
        app("com.example.notes", 10124);
        service = AppLauncher.startService();
        RedirectPackageInfo camera = new RedirectPackageInfo("com.example.camera", 0);
        camera.enabled = true;
        service.putRedirect(camera);
        File storage = service.target("com.example.camera", 0);
        new File(storage, "DCIM").mkdirs();
        new File(storage, "Download").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "DCIM/a.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(storage, "Download/c.txt").toPath(), "hello".getBytes());
        service.templates.add(new MountDirsTemplate("pictures", "Pictures", List.of("Pictures", "DCIM")));
    }

    @After
    public void tearDown() {
        AppLauncher.stopService();
    }

    /** An app that asks for storage and has it, with its uid (user 0). */
    static void app(String packageName, int uid) {
        app(packageName, uid, true);
    }

    /** An app that asks for storage, with its uid (user 0), and the permission granted or not yet. */
    static void app(String packageName, int uid, boolean granted) {
        PackageInfo info = AppLauncher.install(packageName, true);
        info.applicationInfo.uid = uid;
        info.requestedPermissionsFlags = new int[]{granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The detail of packageName, as the system's "app info" chooser opens it. */
    static AppDetailActivity open(String packageName) throws Exception {
        return AppLauncher.start(detailIntent(packageName));
    }

    static Intent detailIntent(String packageName) {
        return new Intent(Intent.ACTION_SHOW_APP_INFO).putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
                .setClassName(RuntimeEnvironment.getApplication(), AppDetailActivity.class.getName());
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static boolean switchChecked(Activity activity) {
        return ((CheckedLinearLayout) activity.findViewById(R.id.toggle)).isChecked();
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title != null ? title.getText().toString() : null;
    }

    static Activity menu(Activity activity, int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        return intent != null && intent.getComponent() != null ? AppLauncher.start(intent) : null;
    }

    @Test
    public void showsTheAppsFoldersItsRedirectAndTheSharedFolders() throws Exception {
        AppDetailActivity activity = open("com.example.camera");

        List<String> texts = AppLauncher.texts(root(activity));
        assertTrue(texts.toString(), texts.contains("DCIM" + activity.getString(R.string.separator_or) + "Download"));
        assertTrue(switchChecked(activity));
        assertTrue(texts.toString(), texts.contains("Pictures\nDCIM"));
    }

    @Test
    public void detailIsNotTheCachedInfoOfAnotherUsersApp() throws Exception {
        app("com.example.cam1", 10125);
        RedirectPackageInfo cam1 = new RedirectPackageInfo("com.example.cam1", 0);
        cam1.enabled = true;
        service.putRedirect(cam1);
        // the app list caches each app it loads: com.example.cam of user 10 is another app
        AppInfo other = new AppInfo(new RedirectPackageInfo("com.example.cam", 10), null);
        PackageInfoCache.put("com.example.cam", 10, other);

        assertTrue(switchChecked(open("com.example.cam1")));
        Reference.reachabilityFence(other);
    }

    @Test
    public void switchTurnsTheRedirectOff() throws Exception {
        AppDetailActivity activity = open("com.example.camera");

        AppLauncher.tap(root(activity), activity.getString(R.string.redirect_toggle_title));

        assertNull(service.findRedirect("com.example.camera", 0, 0));
        assertFalse(switchChecked(activity));
    }

    @Test
    public void switchStillUpdatesAfterTheScreenIsPausedAndResumed() throws Exception {
        // opened as open() does (AppLauncher.start), its controller kept
        AppLauncher.startWebServices();
        ActivityController<AppDetailActivity> screen = Robolectric.buildActivity(AppDetailActivity.class, detailIntent("com.example.camera")).setup();
        AppDetailActivity activity = screen.get();
        AppLauncher.settle(root(activity));
        // the user leaves the screen for a moment and comes back
        screen.pause().resume();

        AppLauncher.tap(root(activity), activity.getString(R.string.redirect_toggle_title));

        assertNull(service.findRedirect("com.example.camera", 0, 0));
        assertFalse(switchChecked(activity));
    }

    @Test
    public void switchRedirectsAnAppThatTheServiceMarks() throws Exception {
        // the service marks an app that has the storage permission (state 0x20)
        AppDetailActivity activity = open("com.example.notes");
        assertFalse(switchChecked(activity));

        AppLauncher.tap(root(activity), activity.getString(R.string.redirect_toggle_title));

        assertTrue(service.findRedirect("com.example.notes", 0, 0).enabled);
        assertTrue(switchChecked(activity));
        assertEquals(activity.getString(R.string.item_first_redirect_title), dialogTitle());
    }

    @Test
    public void switchWarnsBeforeIsolatingAnUnmarkedApp() throws Exception {
        app("com.example.notes", 10124, false);
        service = AppLauncher.startService(null);
        AppDetailActivity activity = open("com.example.notes");

        AppLauncher.tap(root(activity), activity.getString(R.string.redirect_toggle_title));

        assertEquals(activity.getString(R.string.item_hide), dialogTitle());
        assertNull(service.findRedirect("com.example.notes", 0, 0));
    }

    @Test
    public void switchShowsTheReadGuideBeforeIsolatingAnUnmarkedApp() throws Exception {
        app("com.example.notes", 10124, false);
        AppDetailActivity activity = open("com.example.notes");

        // with the enhance module installed, an app without the storage permission gets the guide first
        AppLauncher.tap(root(activity), activity.getString(R.string.redirect_toggle_title));
        assertEquals(activity.getString(R.string.item_read_guide_title), dialogTitle());
        // its button goes on once its five-second countdown ends
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Button confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isEnabled());
        assertEquals(activity.getString(R.string.enhance_compat_dialog_disable_toast), confirm.getText().toString());
        confirm.performClick();
        AppLauncher.settle(root(activity));

        assertTrue(service.findRedirect("com.example.notes", 0, 0).enabled);
        assertTrue(switchChecked(activity));
    }

    @Test
    public void switchRefusesAnAppOutsideTheAppUids() throws Exception {
        app("com.example.shell", 2000);
        service = AppLauncher.startService(null);
        AppDetailActivity activity = open("com.example.shell");

        AppLauncher.tap(root(activity), activity.getString(R.string.redirect_toggle_title));

        assertEquals(activity.getString(R.string.item_error_dialog_title), dialogTitle());
        assertNull(service.findRedirect("com.example.shell", 0, 0));
    }

    @Test
    public void sharedFolderTemplateIsSwitchedForTheApp() throws Exception {
        AppDetailActivity activity = open("com.example.camera");
        SharedFolderRow row = new SharedFolderRow(activity);
        assertFalse(row.checkBox().isChecked());

        row.actionView().performClick();
        AppLauncher.settle(root(activity));

        assertEquals(java.util.Set.of("pictures"), service.findRedirect("com.example.camera", 0, 0).mountDirsConfig.customDirs);
        assertTrue(new SharedFolderRow(activity).checkBox().isChecked());
        // the row itself opens the templates' screen
        new SharedFolderRow(activity).view.findViewById(R.id.container).performClick();
        assertEquals(MountDirsTemplateActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redirectedAppOffersItsFilesFolderSizesAndGallery() throws Exception {
        AppDetailActivity activity = open("com.example.camera");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        for (int id : new int[]{R.id.app_detail_file_browser, R.id.app_detail_folders_analysis, R.id.app_detail_view_gallery}) {
            assertTrue(menu.findItem(id).getTitle().toString(), menu.findItem(id).isVisible());
            assertNotNull(menu(activity, id));
        }
    }

    @Test
    public void fileBrowserListsTheAppsFilesAndOpensAFolder() throws Exception {
        Activity browser = menu(open("com.example.camera"), R.id.app_detail_file_browser);

        List<String> texts = AppLauncher.texts(root(browser));
        assertTrue(texts.toString(), texts.containsAll(List.of("DCIM", "Download")));
        AppLauncher.tap(root(browser), "Download");
        assertTrue(AppLauncher.texts(root(browser)).toString(), AppLauncher.texts(root(browser)).contains("c.txt"));
    }

    @Test
    public void fileBrowserDeletesAFile() throws Exception {
        Activity browser = menu(open("com.example.camera"), R.id.app_detail_file_browser);
        AppLauncher.tap(root(browser), "Download");
        View row = AppLauncher.find(root(browser), "c.txt");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();

        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(browser);
        row.createContextMenu(menu);
        menu.performIdentifierAction(R.id.server_file_delete, 0);
        AppLauncher.settle(root(browser));

        assertFalse(new File(service.target("com.example.camera", 0), "Download/c.txt").exists());
        assertNull(AppLauncher.find(root(browser), "c.txt"));
    }

    @Test
    public void foldersAnalysisShowsTheSizeOfEachFolder() throws Exception {
        Activity analysis = menu(open("com.example.camera"), R.id.app_detail_folders_analysis);

        List<String> texts = AppLauncher.texts(root(analysis));
        assertEquals(texts.toString(), "5 B", texts.get(texts.indexOf("Download") + 1));
    }

    @Test
    public void galleryShowsTheGridOfTheAppsFolders() throws Exception {
        Activity activity = menu(open("com.example.camera"), R.id.app_detail_view_gallery);

        assertTrue(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0) instanceof StorageFolderFragment);
    }

    @Test
    public void galleryFoldersModeIsKeptAsTheDefault() throws Exception {
        androidx.fragment.app.FragmentActivity gallery = (androidx.fragment.app.FragmentActivity) menu(open("com.example.camera"), R.id.app_detail_view_gallery);

        ((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.gallery_mode_folders, 0);
        AppLauncher.settle(root(gallery));

        assertEquals(1, AppPrefs.getPreferences().getInt("view_gallery_default_mode", 0));
        assertTrue(gallery.getSupportFragmentManager().getFragments().get(0) instanceof StorageFolderFragment);
    }

    @Test
    public void rulesTabKeepsTheChosenTrustUntilRefreshed() throws Exception {
        Activity rules = menu(open("com.example.camera"), R.id.app_detail_submit_rule);
        assertTrue(AppLauncher.texts(root(rules)).contains("Recommended"));

        AppLauncher.tap(root(rules), "Verified");
        List<String> texts = AppLauncher.texts(root(rules));
        assertFalse(texts.toString(), texts.contains("Recommended"));
        assertTrue(texts.toString(), texts.contains("Verified"));

        AppLauncher.tap(root(rules), "Refresh");
        assertTrue(AppLauncher.texts(root(rules)).contains("Recommended"));
    }

    @Test
    public void fileMonitorMenuShowsTheAppsRecordsOnly() throws Exception {
        AppDetailActivity activity = open("com.example.camera");

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_detail_file_monitor, 0);

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FileMonitorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(List.of("com.example.camera"), intent.getStringArrayListExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_LIST"));
        assertEquals(1, intent.getIntExtra("moe.shizuku.redirectstorage.extra.PACKAGE_FILTER_MODE", 0));
    }

    @Test
    public void appInfoMenuOffersTheSystemsAppInfoButNotThisScreen() throws Exception {
        AppDetailActivity activity = open("com.example.camera");

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_detail_app_info, 0);

        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SHOW_APP_INFO, target.getAction());
        assertEquals("com.example.camera", target.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
        assertEquals(AppDetailActivity.class.getName(),
                ((android.content.ComponentName) chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)[0]).getClassName());
    }

    @Test
    public void helpButtonOpensTheMustRead() throws Exception {
        AppDetailActivity activity = open("com.example.camera");

        activity.findViewById(R.id.app_detail_help_button).performClick();

        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unknownAppIsToldAndTheScreenCloses() throws Exception {
        AppDetailActivity activity = open("com.example.missing");

        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void detailWithoutTheServiceShowsItIsNotRunning() throws Exception {
        AppLauncher.stopService();
        AppDetailActivity activity = open("com.example.camera");

        assertFalse(activity.isFinishing());
        assertTrue(AppLauncher.texts(root(activity)).contains(activity.getString(R.string.error_not_running_title)));
    }

    /** The shared-folder row of the detail list. */
    static final class SharedFolderRow {
        final View view;

        SharedFolderRow(Activity activity) {
            View title = AppLauncher.find(root(activity), "Pictures\nDCIM");
            View row = title;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
            view = row;
        }

        android.widget.CheckBox checkBox() {
            return view.findViewById(android.R.id.checkbox);
        }

        View actionView() {
            return view.findViewById(R.id.action);
        }
    }
}
