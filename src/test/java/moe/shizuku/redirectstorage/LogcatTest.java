package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import moe.shizuku.redirectstorage.component.logcat.service.LogcatHistoryService;
import moe.shizuku.redirectstorage.component.logcat.service.LogcatService;
import moe.shizuku.redirectstorage.component.logcat.service.LogcatShellCallback;
import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.host.HookHost;
import moe.shizuku.redirectstorage.widget.SwitchBar;

/**
 * The service's log screen, opened from the home's service-exit card, and its saved logs. No
 * logcat exists on these machines, so the service's shell ends at once and logging stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class, qualifiers = "h1400dp")
public class LogcatTest {

    final Application app = ApplicationProvider.getApplicationContext();
    LogcatService service;

    @After
    public void tearDown() {
        AppLauncher.stopService();
        ServiceClient.statusListeners.clear();
        ServiceClient.progressListeners.clear();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // the fake clock moves on, so the service's delayed batches fall due
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The started service of action, run as Android would. */
    Intent started(String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) return intent;
        }
        throw new AssertionError("no " + action);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** Home, the service-exit card's "View logs", and the log screen once its service has stopped. */
    Activity logScreen() throws Exception {
        AppLauncher.startService();
        Activity home = AppLauncher.launch();
        // nothing in the folders throws the service-exit error: it is posted as the home's load posts its errors
        new ViewModelProvider((FragmentActivity) home).get(HomeViewModel.class).loadState
                .postValue(new Resource2<>(2, null, new SaveLocationHelper(-9)));
        View root = home.getWindow().getDecorView();
        AppLauncher.settle(root);
        assertNotNull(AppLauncher.find(root, app.getString(R.string.error_exit_title, 9)));

        service = Robolectric.buildService(LogcatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LogcatService.class), service.onBind(null));
        AppLauncher.tap(root, app.getString(R.string.action_view_logs));
        Activity screen = AppLauncher.start(shadowOf(app).getNextStartedActivity());
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content) instanceof LogcatFragment);
        service.onStartCommand(started("moe.shizuku.redirectstorage.action.START_LOGCAT"), 0, 1);
        SwitchBar bar = screen.findViewById(R.id.switch_bar);
        await(() -> !service.binder.isRunning() && !bar.isChecked());
        return screen;
    }

    @Test
    public void exitCardOpensTheLogScreenWhichStopsWithoutLogcat() throws Exception {
        Activity screen = logScreen();
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertNotNull(AppLauncher.find(screen.getWindow().getDecorView(), app.getString(R.string.logcat_stopped)));
    }

    @Test
    public void savedLogIsShownCopiedAndDeleted() throws Exception {
        Activity screen = logScreen();
        shadowOf(screen).clickMenuItem(R.id.history);
        Activity history = AppLauncher.start(shadowOf(app).getNextStartedActivity());
        RecyclerView files = list(history);
        // the service's file: the device facts it writes first, kept although logcat gave nothing
        await(() -> files.getAdapter().getItemCount() == 1);
        View root = history.getWindow().getDecorView();
        AppLauncher.settle(root);
        String name = AppLauncher.texts(files).get(0);
        AppLauncher.tap(root, name);
        View dialog = HomeTest.latestDialog().getWindow().getDecorView();
        await(() -> AppLauncher.texts(dialog).toString().contains("Android: "));
        AppLauncher.tap(dialog, app.getString(R.string.copy));
        assertTrue(app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().contains("Android: "));

        shadowOf(history).clickMenuItem(R.id.m_delete);
        AppLauncher.tap(HomeTest.latestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        Intent delete = started("moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_DELETE_FILES");
        File file = ((java.util.ArrayList<File>) delete.getSerializableExtra("files")).get(0);
        Robolectric.buildService(LogcatHistoryService.class, delete).create().startCommand(0, 1);
        await(() -> files.getAdapter().getItemCount() == 0);
        assertFalse(file.exists());
    }

    @Test
    public void shellLinesAreFilteredByLevelAndSearch() throws Exception {
        Activity screen = logScreen();
        // logcat's lines as the shell gives them; its section headers are no log lines
        LogcatShellCallback shell = new LogcatShellCallback(service);
        shell.onOutput("--------- beginning of main");
        shell.onOutput("12-15 01:00:00.000  1234  1240 I StorageRedirect: service started");
        shell.onOutput("12-15 01:00:01.000  1234  1241 E StorageRedirect: mount failed");
        RecyclerView lines = list(screen);
        await(() -> lines.getAdapter().getItemCount() == 2);

        MenuItem search = ((Toolbar) ((ToolbarActivity) screen).toolbar.getValue()).getMenu().findItem(R.id.m_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("started", false);
        assertEquals(1, lines.getAdapter().getItemCount());
        search.collapseActionView();
        assertEquals(2, lines.getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.m_pid);
        shadowOf(screen).clickMenuItem(R.id.m_level_error);
        AppLauncher.settle(screen.getWindow().getDecorView());
        assertEquals("[12-15 01:00:01.000 1234-1241 E/StorageRedirect: mount failed]", AppLauncher.texts(lines).toString());
    }

    @Test
    public void linesStillReachTheScreenAfterLoggingIsTurnedOnAgain() throws Exception {
        Activity screen = logScreen();
        LogcatShellCallback shell = new LogcatShellCallback(service);
        shell.onOutput("12-15 01:00:00.000  1234  1240 I StorageRedirect: service started");
        shell.onOutput("12-15 01:00:01.000  1234  1241 E StorageRedirect: mount failed");
        RecyclerView lines = list(screen);
        await(() -> lines.getAdapter().getItemCount() == 2);

        // the user turns logging on again; the screen stays bound, and logcat ends at once again
        View root = screen.getWindow().getDecorView();
        AppLauncher.tap(root, app.getString(R.string.logcat_stopped));
        service.onStartCommand(started("moe.shizuku.redirectstorage.action.START_LOGCAT"), 0, 2);
        await(() -> !service.binder.isRunning());
        shell.onOutput("12-15 01:00:02.000  1234  1242 W StorageRedirect: restarted");

        await(() -> AppLauncher.texts(lines).toString().contains("restarted"));
    }
}
