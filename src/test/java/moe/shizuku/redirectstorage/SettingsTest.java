package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.appcenter.crashes.Crashes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moe.shizuku.redirectstorage.component.settings.SettingsActivity;
import moe.shizuku.redirectstorage.component.starter.service.StarterService;
import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.host.HookHost;
import moe.shizuku.redirectstorage.provider.DownloadsProvider;

/**
 * The settings, reached from the home screen's menu with the root service running, and the start
 * of the root service from the home screen's not-running card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class)
public class SettingsTest {

    StorageIsolationService service;

    @After
    public void tearDown() {
        AppLauncher.stopService();
    }

    @Test
    public void everyPageOpensFromTheHomeMenu() throws Exception {
        Activity settings = settingsPage(0);
        assertTrue(settings instanceof SettingsActivity);
        int[] titles = {R.string.settings_startup, R.string.settings_module, R.string.settings_behavior, R.string.settings_work_mode,
                R.string.settings_user_interface, R.string.settings_online_rules, R.string.settings_more};
        Class<?>[] pages = {SettingsFragment.class, ModuleSettingsFragment.class, RedirectSettingsFragment.class, EnhancedModeFragment.class,
                UserInterfaceSettingsFragment.class, RepoSettingsFragment.class, MoreSettingsFragment.class};
        for (int i = 0; i < titles.length; i++) {
            Activity page = tapAndOpen(settings, settings.getString(titles[i]));
            assertTrue(pages[i].getName(), pages[i].isInstance(((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.content_rl)));
        }
    }

    @Test
    public void moduleSwitchIsSetInTheService() throws Exception {
        Activity page = settingsPage(R.string.settings_module);
        tap(page, page.getString(R.string.module_file_monitor));
        assertTrue(service.features[1]);
        tap(page, page.getString(R.string.module_fix_interaction));
        assertTrue(service.features[3]);
    }

    @Test
    public void moduleSwitchThatNeedsTheEnhanceModuleAsksToInstallIt() throws Exception {
        service = AppLauncher.startService(null);
        Activity page = openPage(R.string.settings_module);
        tap(page, page.getString(R.string.new_app_notification));
        // the enhance module is not installed: the switch stays off and the service is not asked
        assertTrue(dialogTexts().contains(page.getString(R.string.module_version_required, "v23.0")));
        assertFalse(service.features[4]);
    }

    @Test
    public void templatesAreAddedAndDeleted() throws Exception {
        Activity page = settingsPage(R.string.settings_behavior);
        Activity templates = tapAndOpen(page, page.getString(R.string.redirect_settings_mount_dirs));
        tap(templates, templates.getString(R.string.mount_dirs_template_add));
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(android.R.id.text1)).setText("Photos");
        ((EditText) dialog.findViewById(android.R.id.text2)).setText("DCIM\n\nPictures\n");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, service.templates.size());
        assertEquals(List.of("DCIM", "Pictures"), service.templates.get(0).entries);
        assertNotNull(find(templates.getWindow().getDecorView(), "Photos"));

        tap(templates, templates.getString(R.string.mount_dirs_template_delete));
        assertTrue(dialogTexts().contains(templates.getString(R.string.mount_dirs_template_delete_message, "Photos")));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(service.templates.isEmpty());
        assertNull(find(templates.getWindow().getDecorView(), "Photos"));
    }

    @Test
    public void mediaPathIsSetInTheService() throws Exception {
        Activity page = settingsPage(R.string.settings_behavior);
        tap(page, page.getString(R.string.redirect_settings_media_path));
        View path = dialog().getWindow().getDecorView();
        // the default is the path the service reports
        assertTrue(AppLauncher.texts(path).contains(service.storage.getAbsolutePath()));
        File folder = new File("target/media");
        folder.mkdirs();
        tap(path, page.getString(R.string.edit_path_custom));
        ((EditText) path.findViewById(android.R.id.text2)).setText(folder.getAbsolutePath());
        tap(path, page.getString(R.string.dialog_button_save));
        assertEquals(folder.getAbsolutePath(), service.storagePath);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void mediaPathThatIsNoFolderIsRefused() throws Exception {
        Activity page = settingsPage(R.string.settings_behavior);
        tap(page, page.getString(R.string.redirect_settings_media_path));
        View path = dialog().getWindow().getDecorView();
        EditText edit = path.findViewById(android.R.id.text2);
        edit.performClick();
        edit.setText("/nonexistent/folder");
        tap(path, page.getString(R.string.dialog_button_save));
        assertEquals(page.getString(R.string.message_path_not_exists), String.valueOf(edit.getError()));
        assertNull(service.storagePath);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void unsavedMediaPathIsOfferedOnBack() throws Exception {
        Activity page = settingsPage(R.string.settings_behavior);
        tap(page, page.getString(R.string.redirect_settings_media_path));
        Dialog pathDialog = dialog();
        EditText edit = pathDialog.findViewById(android.R.id.text2);
        edit.performClick();
        edit.setText(service.storage.getAbsolutePath());
        pathDialog.onBackPressed();
        settle();
        AlertDialog confirm = (AlertDialog) dialog();
        assertTrue(dialogTexts().contains(page.getString(R.string.dialog_exit_without_save_title)));
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(service.storage.getAbsolutePath(), service.storagePath);
        assertFalse(pathDialog.isShowing());
    }

    @Test
    public void multiUserSwitchRefreshesTheHomeAndTheList() throws Exception {
        Activity page = settingsPage(R.string.settings_behavior);
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME");
        filter.addAction("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST");
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        tap(page, page.getString(R.string.redirect_settings_multi_user));
        assertFalse(AppPrefs.getPreferences().getBoolean("show_multi_user", true));
        assertEquals(2, actions.size());
    }

    @Test
    public void androidFolderSwitchIsAServiceSetting() throws Exception {
        Activity page = settingsPage(R.string.settings_behavior);
        tap(page, page.getString(R.string.redirect_settings_mnt_user_android));
        assertEquals("true", service.settings.get("has_mnt_user_android"));
    }

    @Test
    public void customRepositoryIsEntered() throws Exception {
        Activity page = settingsPage(R.string.settings_online_rules);
        tap(page, page.getString(R.string.repo_settings_custom_repo_enabled));
        tap(page, page.getString(R.string.custom_repo));
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.repo_owner)).setText("someone");
        ((EditText) dialog.findViewById(R.id.repo_name)).setText("rules");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(find(page.getWindow().getDecorView(), "someone/rules"));
        assertTrue(AppPrefs.isCustomRepoEnabled());
    }

    @Test
    public void onlineRulesAreTurnedOff() throws Exception {
        AppPrefs.setOnlineRulesApproved(1);
        Activity page = settingsPage(R.string.settings_online_rules);
        tap(page, page.getString(R.string.repo_settings_online_rules));
        assertFalse(AppPrefs.isOnlineRulesApproved());
        assertEquals(-1, AppPrefs.getPreferences().getInt("online_rules_approved", 0));
    }

    @Test
    public void gitHubTokenIsForgotten() throws Exception {
        AppPrefs.getPreferences().edit().putString("github_token", "token").commit();
        Activity page = settingsPage(R.string.settings_online_rules);
        tap(page, page.getString(R.string.repo_settings_clear_token));
        assertNull(AppPrefs.getPreferences().getString("github_token", null));
        assertNull(find(page.getWindow().getDecorView(), page.getString(R.string.repo_settings_clear_token)));
    }

    @Test
    public void emptiedBranchFallsBackToTheDefault() throws Exception {
        Activity page = settingsPage(R.string.settings_online_rules);
        tap(page, page.getString(R.string.repo_settings_custom_repo_enabled));
        tap(page, page.getString(R.string.repo_settings_branch));
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("v2", AppPrefs.getPreferences().getString("custom_repo_branch", null));
    }

    @Test
    public void nightModeIsApplied() throws Exception {
        // activities of the tests before, which AppCompat still lists, are no longer Android's to recreate
        ReflectionHelpers.<Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
        Activity page = settingsPage(R.string.settings_user_interface);
        tap(page, page.getString(R.string.night_mode));
        PopupWindow menu = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView(), page.getResources().getStringArray(R.array.night_mode_entries)[2]);
        try {
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPrefs.getPreferences().getInt("night_mode", -1));
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            settle();
        }
    }

    @Test
    public void crashReportsStopWhenTurnedOff() throws Exception {
        Activity page = settingsPage(R.string.settings_more);
        tap(page, page.getString(R.string.enable_crash_report));
        Crashes.tracked.clear();
        ErrorReporter.report(new IllegalStateException("after the switch"));
        assertTrue(Crashes.tracked.isEmpty());
    }

    @Test
    public void filesAppSwitchDisablesTheDownloadsProvider() throws Exception {
        Activity page = settingsPage(R.string.settings_more);
        tap(page, page.getString(R.string.show_files_from_redirected_storage));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, page.getPackageManager().getComponentEnabledSetting(DownloadsProvider.COMPONENT_NAME));
    }

    /** The Files app reads a file two folders down an app's export folder, then moves it to another folder. */
    @Test
    public void filesAppReadsAndMovesAFileOfAnExportFolder() throws Exception {
        service = AppLauncher.startService();
        File camera = new File(service.userRoot(0), "Pictures/Camera");
        new File(camera, "trip").mkdirs();
        new File(camera, "kept").mkdirs();
        new File(camera, "kept/a.txt").delete();
        Files.write(new File(camera, "trip/a.txt").toPath(), "hello".getBytes());
        String folder = "sr.downloads.0:" + Base64.encodeToString("com.example.camera|/Pictures/Camera".getBytes(), Base64.NO_WRAP);
        DownloadsProvider provider = Robolectric.setupContentProvider(DownloadsProvider.class);

        try (Cursor row = provider.queryDocument(folder + "/trip/a.txt", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(5, row.getLong(row.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE)));
        }
        assertEquals(folder + "/kept/a.txt", provider.moveDocument(folder + "/trip/a.txt", folder + "/trip", folder + "/kept"));
        assertTrue(new File(camera, "kept/a.txt").exists());
    }

    /** The Files app lists the export folders, then reads a file below one whose id holds a '/' in its Base64 part. */
    @Test
    public void filesAppReadsAFileBelowAListedExportFolder() throws Exception {
        service = AppLauncher.startService();
        AppLauncher.install("com.example.camera", true);
        File trip = new File(service.userRoot(0), "Pictures/Why?/trip");
        trip.mkdirs();
        Files.write(new File(trip, "a.txt").toPath(), "hello".getBytes());
        service.putObserver(new ObserverInfo(0, "com.example.camera", null, "DCIM", "/Pictures/Why?", null,
                true, false, false, true, false), false);
        DownloadsProvider provider = Robolectric.setupContentProvider(DownloadsProvider.class);

        String folder;
        try (Cursor rows = provider.queryChildDocuments("sr.downloads.0", null, (String) null)) {
            assertTrue(rows.moveToFirst());
            folder = rows.getString(rows.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
        }
        try (Cursor row = provider.queryDocument(folder + "/trip/a.txt", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(5, row.getLong(row.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_SIZE)));
        }
    }

    @Test
    public void privacyPolicyOpens() throws Exception {
        Activity page = settingsPage(R.string.settings_more);
        Activity policy = tapAndOpen(page, page.getString(R.string.privacy_policy));
        assertTrue(policy instanceof PrivacyPolicyActivity);
        assertEquals(policy.getString(R.string.privacy_policy), policy.getTitle().toString());
    }

    @Test
    public void helpSharesTheSystemInfo() throws Exception {
        service = AppLauncher.startService();
        Activity home = AppLauncher.launch();
        Activity help = tapAndOpen(home, home.getString(R.string.help));
        tap(help, help.getString(R.string.system_info));
        Intent chooser = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri report = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("moe.shizuku.redirectstorage.SupportFileProvider", report.getAuthority());
        assertTrue(new File(help.getExternalCacheDir(), "system_info.txt").length() > 0);
    }

    @Test
    public void starterStartedFromTheHomeFailsWithoutItsBinaries() throws Exception {
        Activity starter = starterFromTheHome();
        Intent intent = Shadows.shadowOf(starter.getApplication()).getNextStartedService();
        assertEquals(StarterService.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("moe.shizuku.redirectstorage.extra.FROM_UI", false));
        // no starter binary ships for this machine: the start ends before any root shell
        Robolectric.buildService(StarterService.class, intent).create().startCommand(0, 1);
        AppLauncher.settle(starter.getWindow().getDecorView());
        assertEquals(starter.getString(R.string.starter_intro) + "\n\n" + starter.getString(R.string.starter_text_install_failed),
                ((TextView) starter.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(StarterService.rootSessionActive);
    }

    @Test
    public void starterExitCodesAreExplained() throws Exception {
        Activity starter = starterFromTheHome();
        for (int code : new int[]{10, 3}) {
            LocalBroadcastManager.getInstance(starter).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_EXIT")
                    .putExtra("moe.shizuku.redirectstorage.extra.CODE", code));
        }
        settle();
        String text = ((TextView) starter.findViewById(android.R.id.text1)).getText().toString();
        // code 10: the download link of the help entries
        HelpEntity download = ConfigStore.get(starter, "download");
        assertTrue(text, text.endsWith("\n" + starter.getString(R.string.starter_exit_download, download.content.getText()).replaceAll("<[^>]*>", "")
                + "\n" + starter.getString(R.string.starter_exit_code, 3)));
    }

    /** Home (service running) → menu "Settings" → the page of the given title (0: the first page). */
    Activity settingsPage(int title) throws Exception {
        service = AppLauncher.startService();
        return openPage(title);
    }

    /** The app's home → menu "Settings" → the page of the given title (0: the first page). */
    static Activity openPage(int title) throws Exception {
        Activity home = AppLauncher.launch();
        Activity settings = tapAndOpen(home, home.getString(R.string.settings));
        return title == 0 ? settings : tapAndOpen(settings, settings.getString(title));
    }

    /** Home without the service → the not-running card's start button. */
    static Activity starterFromTheHome() throws Exception {
        Activity home = AppLauncher.launch();
        // the card's first button: "Start", or "Try to start" where no su was found
        for (Fragment card : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (card instanceof ErrorStateFragment) card.requireView().findViewById(android.R.id.button1).performClick();
        }
        Activity starter = open(Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(String.valueOf(starter), starter instanceof StarterActivity);
        return starter;
    }

    /** Taps the view showing text and opens the activity it starts, as Android would. */
    static Activity tapAndOpen(Activity from, String text) throws Exception {
        tap(from, text);
        return open(Shadows.shadowOf(from).getNextStartedActivity());
    }

    static Activity open(Intent intent) throws Exception {
        assertNotNull("no activity started", intent);
        Activity activity = AppLauncher.start(intent);
        settle();
        return activity;
    }

    /** Runs the main looper for 400 ms of its clock (the app delays some redraws). */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing text, or the clickable row around it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + AppLauncher.texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** The shown button with text, else a list's row showing it (scrolled to), else a label. */
    static View find(View root, String text) {
        View view = null;
        List<RecyclerView> lists = new ArrayList<>();
        collect(root, RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; view == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                view = findShown(list, text);
            }
        }
        View other = findShown(root, text);
        return view == null || other != null && other.isClickable() ? other : view;
    }

    /** A clickable view showing text before a label showing it. */
    static View findShown(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        View label = null;
        for (TextView view : views) {
            if (!text.contentEquals(view.getText()) || !shown(view)) continue;
            if (view.isClickable()) return view;
            if (label == null) label = view;
        }
        return label;
    }

    static boolean shown(View view) {
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static List<String> dialogTexts() {
        return AppLauncher.texts(dialog().getWindow().getDecorView());
    }
}
