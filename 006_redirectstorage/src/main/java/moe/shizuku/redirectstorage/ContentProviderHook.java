package moe.shizuku.redirectstorage;

import android.content.ContentProviderNative;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ICancellationSignal;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Set;

public class ContentProviderHook extends ContentProviderNative implements ProviderBinder<IContentProvider> {

    public static final Set<Integer> transactCodes;

    static {
        Set<Integer> codes;
        ProviderProxyFactory factory = ProviderProxyFactory.INSTANCE;
        try {
            codes = new BinderCodes(factory)
                    .collectTransactCodesByName(ContentProviderHook.class, "IContentProvider");
        } catch (Throwable t) {
            t.printStackTrace();
            codes = new HashSet<>();
        }
        transactCodes = codes;
    }

    public final IContentProvider delegate;

    public ContentProviderHook(IContentProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAllowedCode(int code) {
        return transactCodes.contains(code);
    }

    @HookedMethod
    public int bulkInsert(String callingPkg, String callingFeatureId, Uri uri, ContentValues[] initialValues) {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            ContentValues[] actualInitialValues = MediaRedirectUtils.redirectBulkInsert(uri, initialValues);
            return delegate.bulkInsert(callingPkg, callingFeatureId, uri, actualInitialValues);
        } else {
            return delegate.bulkInsert(callingPkg, callingFeatureId, uri, initialValues);
        }
    }

    @HookedMethod
    public int delete(String callingPkg, String callingFeatureId, Uri uri, Bundle extras) {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            String selection = null;
            String[] selectionArgs = null;
            if (extras != null) {
                selection = extras.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
                selectionArgs = extras.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
            }
            MediaRedirectUtils.checkDelete(uri, selection, selectionArgs);
            return delegate.delete(callingPkg, callingFeatureId, uri, extras);
        } else {
            return delegate.delete(callingPkg, callingFeatureId, uri, extras);
        }
    }

    @HookedMethod
    public Uri insert(String callingPkg, String callingFeatureId, Uri url, ContentValues initialValues, Bundle extras) {
        if (url != null && url.getAuthority() != null) {
            if (MediaStore.AUTHORITY.equals(url.getAuthority())) {
                MediaRedirectUtils.redirectInsert(url, initialValues);
                return delegate.insert(callingPkg, callingFeatureId, url, initialValues, extras);
            } else if ("downloads".equals(url.getAuthority())) {
                StorageRedirectUtils.redirectInsertHint(url, initialValues);
                return delegate.insert(callingPkg, callingFeatureId, url, initialValues, extras);
            }
        }
        return delegate.insert(callingPkg, callingFeatureId, url, initialValues, extras);
    }

    @HookedMethod
    public Cursor query(String callingPkg, String featureId, Uri uri, String[] projection, Bundle queryArgs, ICancellationSignal cancellationSignal) {
        Cursor cursor = delegate.query(callingPkg, featureId, uri, projection, queryArgs, cancellationSignal);
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            if (queryArgs != null) {
                selection = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
                selectionArgs = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
                sortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
            }
            return MediaRedirectUtils.redirectQueryResult(cursor, uri, projection, selection, selectionArgs, sortOrder);
        } else if (uri != null && "downloads".equals(uri.getAuthority())) {
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            if (queryArgs != null) {
                selection = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
                selectionArgs = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
                sortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
            }
        }
        return cursor;
    }

    @Override
    public String getProviderName() {
        return "";
    }

}
