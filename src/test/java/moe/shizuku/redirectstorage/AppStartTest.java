package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import moe.shizuku.redirectstorage.host.AppHost;

/** The home screen, opened from the launcher by a new user while the root service is not running. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void homeShowsTheServiceIsNotRunning() throws Exception {
        Activity activity = AppHost.AppLauncher.launch();
        List<String> texts = AppHost.AppLauncher.texts(activity.getWindow().getDecorView());

        assertTrue(activity instanceof MainActivity);
        assertEquals(activity.getString(R.string.app_name), texts.get(0));
        // the not-running card covers the home list, and offers to start the service
        assertEquals(activity.getString(R.string.error_not_running_title), texts.get(2));
        assertTrue(texts.get(texts.size() - 1), texts.get(texts.size() - 1).equals(activity.getString(R.string.action_start))
                || texts.get(texts.size() - 1).equals(activity.getString(R.string.action_help)));
    }
}
