package moe.shizuku.redirectstorage;

import android.content.AttributionSource;
import android.content.ContentProviderNative;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ICancellationSignal;
import android.os.RemoteException;

import java.util.Set;

/**
 * Provider hook used below O. It rewrites "media" and "downloads" calls before forwarding them to
 * the real provider. API 35 dispatches only the AttributionSource methods, which come from
 * ContentProviderHook.
 */
public class MediaFilterProvider extends ContentProviderHook {

    /**
     * Only codes collected from ContentProviderNative and this class are taken over.
     */
    public static final Set<Integer> ALLOWED_CODES = BinderCodes.collectTransactCodes(
            ContentProviderNative.class,
            MediaFilterProvider.class);

    public IContentProvider provider;

    public MediaFilterProvider(IContentProvider provider) {
        super(provider);
        this.provider = provider;
    }

    @Override
    public boolean isAllowedCode(int code) {
        return ALLOWED_CODES.contains(code);
    }

    @Override
    @HookedMethod
    public int bulkInsert(String callingPkg, Uri url, ContentValues[] values) throws RemoteException {
        // For the media authority, values are replaced by their redirected copies before
        // forwarding.
        if (url != null && "media".equals(url.getAuthority())) {
            values = MediaRedirectUtils.redirectBulkInsert(url, values);

            return provider.bulkInsert(callingPkg, url, values);
        } else {
            return provider.bulkInsert(callingPkg, url, values);
        }
    }

    @Override
    @HookedMethod
    public int delete(String callingPkg, Uri url, String selection, String[] selectionArgs) throws RemoteException {
        if (url != null && "media".equals(url.getAuthority())) {
            // checkDelete runs first. If it throws, the delete is never sent.
            MediaRedirectUtils.checkDelete(url, selection, selectionArgs);

            return provider.delete(callingPkg, url, selection, selectionArgs);
        } else {
            return provider.delete(callingPkg, url, selection, selectionArgs);
        }
    }

    @Override
    @HookedMethod
    public Uri insert(String callingPkg, Uri url, ContentValues values) throws RemoteException {
        // A null URL or authority goes straight through.
        if (url != null && url.getAuthority() != null) {
            if ("media".equals(url.getAuthority())) {
                MediaRedirectUtils.redirectInsert(url, values);

                return provider.insert(callingPkg, url, values);
            } else if ("downloads".equals(url.getAuthority())) {
                // The hint is rewritten in place, so the returned object need not be kept.
                StorageRedirectUtils.redirectInsertHint(url, values);

                return provider.insert(callingPkg, url, values);
            } else {
                return provider.insert(callingPkg, url, values);
            }
        } else {
            return provider.insert(callingPkg, url, values);
        }
    }

    @HookedMethod
    public Cursor query(String callingPkg, Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder, ICancellationSignal cancellationSignal) throws RemoteException {
        // The real query runs first. Only its media results are filtered.
        Cursor cursor = provider.query(new AttributionSource(Binder.getCallingUid(), callingPkg, null), url, projection,
                ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), cancellationSignal);

        if (url != null && "media".equals(url.getAuthority())) {
            return MediaRedirectUtils.redirectQueryResult(cursor, url,
                    projection, selection, selectionArgs, sortOrder);
        }

        return cursor;
    }

    @Override
    public String getProviderName() {
        return "";
    }

    /**
     * The Bundle-based overload is not supported here, and calling it throws.
     */
    public Cursor query(String callingPkg, Uri url, String[] projection, Bundle queryArgs, ICancellationSignal cancellationSignal) {
        throw new UnsupportedOperationException();
    }
}
