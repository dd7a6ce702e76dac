package moe.shizuku.redirectstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IVold;
import android.os.Parcel;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** What the hooks sit in front of: the media and downloads providers, vold, the redirect service. */
public class HookFakes {

    public static final Uri IMAGES = Uri.parse("content://media/external/images/media");
    public static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");

    /** Keeps what is inserted; a query answers one row per path in rows. */
    public static class MediaProvider extends ContentProvider {
        public final List<ContentValues> inserted = new ArrayList<>();
        public final List<String> rows = new ArrayList<>();

        public static MediaProvider create() {
            ProviderInfo info = new ProviderInfo();
            info.authority = "media;downloads";
            return Robolectric.buildContentProvider(MediaProvider.class).create(info).get();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (String path : rows) {
                cursor.addRow(new Object[]{cursor.getCount() + 1, path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Keeps the uids of the remountUid calls that reach it. */
    public static class Vold extends Binder {
        public final List<Integer> remounted = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(IVold.Stub.DESCRIPTOR);
            remounted.add(data.readInt());
            reply.writeNoException();
            return true;
        }
    }

    /** The redirect service's binder: keeps the package changes (code 10004) sent to it. */
    public static class Service extends Binder {
        public final BlockingQueue<String> packageChanges = new LinkedBlockingQueue<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != 10004) {
                return false;
            }
            data.enforceInterface("moe.shizuku.redirectstorage.IService");
            packageChanges.add(data.readString() + " " + data.readString() + " " + data.readInt());
            return true;
        }
    }
}
