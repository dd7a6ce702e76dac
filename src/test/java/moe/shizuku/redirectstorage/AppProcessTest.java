package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.AttributionSource;
import android.content.ContentProviderNative;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import moe.shizuku.redirectstorage.host.HookHost;

/** 006 in an app process: the launch options, and the media and downloads calls of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ParcelShadow.class)
public class AppProcessTest {

    private static final String TARGET = "/Android/data/" + "moe.shizuku.redirectstorage" + "/sdcard";

    @Test
    public void launchOptionsBecomeTheRedirectRulesOfThisApp() {
        AppProcess.main(new String[]{"--name", "app", "--target", "Android/data/%s/sdcard",
                "--mounts", "Download", "Download", "--observers", "Shared", "Pictures"});
        String root = StorageRedirectUtils.getStorageRoot();

        assertEquals(root + TARGET + "/DCIM/a.jpg", StorageRedirectUtils.redirectPath(root + "/DCIM/a.jpg"));
        // a mounted folder stays where it is, as a whole name only
        assertNull(StorageRedirectUtils.redirectPath(root + "/Download/b.txt"));
        assertEquals(root + TARGET + "/Downloads/b.txt", StorageRedirectUtils.redirectPath(root + "/Downloads/b.txt"));
        // an observer pair sends its first folder to its second
        assertEquals(root + "/Pictures/c.png", StorageRedirectUtils.redirectPath(root + "/Shared/c.png"));
        // already inside the target, or outside the storage
        assertNull(StorageRedirectUtils.redirectPath(root + TARGET + "/d"));
        assertEquals("/data/local/e", StorageRedirectUtils.redirectPath("/data/local/e"));
    }

    @Test
    public void mediaAndDownloadsCallsAreRedirectedThroughTransactNative() throws Exception {
        AppProcess.main(new String[]{"--mounts", "Download", "Download"});
        String root = StorageRedirectUtils.getStorageRoot();
        HookFakes.MediaProvider provider = HookFakes.MediaProvider.create();
        IContentProvider app = ContentProviderNative.asInterface(HookHost.appProcessBinder(provider.getIContentProvider().asBinder()));
        AttributionSource source = RuntimeEnvironment.getApplication().getAttributionSource();

        ContentValues image = new ContentValues();
        image.put("_data", root + "/Pictures/a.jpg");
        app.insert(source, HookFakes.IMAGES, image, null);
        ContentValues download = new ContentValues();
        download.put("hint", "file:///sdcard/Movies/b.mp4");
        app.insert(source, HookFakes.DOWNLOADS, download, null);
        assertEquals(root + TARGET + "/Pictures/a.jpg", provider.inserted.get(0).getAsString("_data"));
        assertEquals("file:///sdcard" + TARGET + "/Movies/b.mp4", provider.inserted.get(1).getAsString("hint"));
        // a call the hook does not take reaches the provider as it is
        assertEquals(0, app.update(source, HookFakes.IMAGES, image, null));

        provider.rows.add(root + "/DCIM/c.jpg");
        provider.rows.add(root + "/Download/d.jpg");
        try (Cursor cursor = app.query(source, HookFakes.IMAGES, new String[]{"_id", "_data"}, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(root + "/Download/d.jpg", cursor.getString(1));
        }
        // rows after a first row without a path keep theirs
        provider.rows.add(0, null);
        try (Cursor cursor = app.query(source, HookFakes.IMAGES, new String[]{"_id", "_data"}, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToPosition(1);
            assertEquals(root + "/Download/d.jpg", cursor.getString(1));
        }
    }

    @Test
    public void filteredCursorsKeepTheirRows() {
        AppProcess.main(new String[]{"--mounts", "Download", "Download"});
        String root = StorageRedirectUtils.getStorageRoot();
        MatrixCursor source = new MatrixCursor(new String[]{"_data"});
        source.addRow(new Object[]{root + "/DCIM/a.jpg"});
        source.addRow(new Object[]{root + "/Download/b.jpg"});
        source.addRow(new Object[]{root + "/Download/c.jpg"});
        source.moveToPosition(2);

        Cursor copy = StorageRedirectUtils.filterCursor(source, new IndexHolder(0));
        assertEquals(2, copy.getCount());
        assertEquals(2, source.getPosition());
        assertEquals(1, copy.getPosition());
    }
}
