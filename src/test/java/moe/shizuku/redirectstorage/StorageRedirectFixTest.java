package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** 007: the app-process hook that rewrites file:// uris passed to startActivity. */
@RunWith(RobolectricTestRunner.class)
public class StorageRedirectFixTest {

    private static IActivityManager installedManager() throws Exception {
        Field f = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
        f.setAccessible(true);
        return (IActivityManager) ((Singleton<?>) f.get(null)).get();
    }

    private static Uri file(String pathInStorage) {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), pathInStorage));
    }

    private static Uri start(IActivityManager am, Intent intent) throws Exception {
        am.startActivity(null, "caller", intent, null, null, null, 0, 0, null, null);
        return Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void startActivityUrisAreRedirectedOutsideMountedFolders() throws Exception {
        StorageRedirectFix.main("Android/data/app/sdcard", new String[]{"DCIM", "Music"}, new String[]{"Shared", "Pictures"});
        IActivityManager am = installedManager();
        assertTrue(Proxy.isProxyClass(am.getClass()));

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file("Download/a.txt"), "text/plain");
        assertEquals(file("Android/data/app/sdcard/Download/a.txt"), start(am, view));
        assertEquals("text/plain", view.getType());

        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, file("Movies/b.mp4"));
        assertEquals(file("Android/data/app/sdcard/Movies/b.mp4"), start(am, send));

        // a mounted folder is reachable as it is; a simple mount puts its first entry in front
        assertEquals(file("DCIM/c.jpg"), start(am, new Intent(Intent.ACTION_VIEW, file("DCIM/c.jpg"))));
        assertEquals(file("Shared/Pictures/d.png"), start(am, new Intent(Intent.ACTION_VIEW, file("Pictures/d.png"))));
        // a folder whose name only starts with a mounted one's is redirected
        assertEquals(file("Android/data/app/sdcard/Musicals/cats.mp3"), start(am, new Intent(Intent.ACTION_VIEW, file("Musicals/cats.mp3"))));

        // outside the storage and other schemes stay
        Uri outside = Uri.fromFile(new File("/data/local/tmp/e.txt"));
        assertEquals(outside, start(am, new Intent(Intent.ACTION_VIEW, outside)));
        Uri content = Uri.parse("content://media/external/1");
        assertEquals(content, start(am, new Intent(Intent.ACTION_VIEW, content)));
    }
}
