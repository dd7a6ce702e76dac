package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import moe.shizuku.redirectstorage.host.AppHost.AppLauncher;
import moe.shizuku.redirectstorage.host.HookHost;

/**
 * The app's connection to the root service: the launcher finds the service through system_server's
 * "__SR" broker, registers its event callback and loads the apps with their redirect state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class)
public class ServiceClientTest {

    @After
    public void tearDown() {
        AppLauncher.stopService();
    }

    @Test
    public void homeShowsTheRunningServiceAndTheRedirectedApps() throws Exception {
        AppLauncher.install("com.example.camera", true);
        AppLauncher.install("com.example.notes", true);
        AppLauncher.install("com.example.clock", false);
        StorageIsolationService service = AppLauncher.startService();
        RedirectPackageInfo camera = new RedirectPackageInfo("com.example.camera", 0);
        camera.enabled = true;
        service.putRedirect(camera);

        Activity activity = AppLauncher.launch();
        List<String> texts = AppLauncher.texts(activity.getWindow().getDecorView());

        Resources res = activity.getResources();
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.status_running)));
        assertTrue(texts.toString(), texts.contains(res.getQuantityString(R.plurals.status_apps_redirected, 1, 1)));
        // the enhance module that the launcher's start installs, as the service reports it
        assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.module_up_to_date_1, activity.getString(R.string.module_name), "v29.0.1 (Zygisk)")));
        // the app list's load: the apps that ask for storage, each with its redirect state
        StringBuilder apps = new StringBuilder();
        for (RedirectPackageInfo info : ServiceClient.requireInstance().getPackageInfos(12, 0)) {
            if (info.packageName.startsWith("com.example.")) apps.append(info.packageName).append('=').append(info.enabled).append(' ');
        }
        assertEquals("com.example.camera=true com.example.notes=false ", apps.toString());
    }
}
