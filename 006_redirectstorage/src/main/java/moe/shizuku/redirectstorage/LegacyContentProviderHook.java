/*
 * Provides the same rewrites for providers whose IContentProvider calls take a calling package
 * string instead of an AttributionSource. It extends ContentProviderHook, so the AttributionSource
 * methods still exist, but keeps its own code set and delegate field. It overloads bulkInsert,
 * delete, insert and query with the older argument lists and hands them to the same
 * MediaRedirectUtils and StorageRedirectUtils steps before forwarding.
 */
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
import android.provider.MediaStore;

import java.util.Set;

/**
 * The hook for O to Q. API 35 dispatches only the AttributionSource methods, which come from
 * ContentProviderHook.
 */
public class LegacyContentProviderHook extends ContentProviderHook {

    /**
     * Hides the parent's set. Codes are gathered by BinderCodes from ContentProviderNative and
     * this class, and isAllowedCode below reads this set, so the parent's set is not consulted for
     * instances of this class.
     */
    public static final Set<Integer> transactCodes =
            BinderCodes.collectTransactCodes(ContentProviderNative.class, LegacyContentProviderHook.class);

    /**
     * Shadows the parent's delegate. The constructor sets both fields to the same provider, so
     * calls from either class reach one target.
     */
    public IContentProvider delegate;

    public LegacyContentProviderHook(IContentProvider delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public String getProviderName() {
        return "";
    }

    @Override
    public boolean isAllowedCode(int code) {
        return transactCodes.contains(code);
    }

    /**
     * Same rewrite as the AttributionSource form; only the way the caller is named differs.
     */
    @HookedMethod
    @Override
    public int bulkInsert(String callingPkg, Uri uri, ContentValues[] initialValues) throws RemoteException {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            ContentValues[] actualInitialValues = MediaRedirectUtils.redirectBulkInsert(uri, initialValues);
            return delegate.bulkInsert(callingPkg, uri, actualInitialValues);
        }
        return delegate.bulkInsert(callingPkg, uri, initialValues);
    }

    /**
     * Here the selection and its arguments arrive as plain arguments, so no Bundle lookup is
     * needed before checkDelete, and the delete is always forwarded.
     */
    @HookedMethod
    @Override
    public int delete(String callingPkg, Uri uri, String selection, String[] selectionArgs) throws RemoteException {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            MediaRedirectUtils.checkDelete(uri, selection, selectionArgs);
            return delegate.delete(callingPkg, uri, selection, selectionArgs);
        }
        return delegate.delete(callingPkg, uri, selection, selectionArgs);
    }

    @HookedMethod
    @Override
    public Uri insert(String callingPkg, Uri uri, ContentValues initialValues) throws RemoteException {
        if (uri != null && uri.getAuthority() != null) {
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
                MediaRedirectUtils.redirectInsert(uri, initialValues);
                return delegate.insert(callingPkg, uri, initialValues);
            } else if ("downloads".equals(uri.getAuthority())) {
                StorageRedirectUtils.redirectInsertHint(uri, initialValues);
                return delegate.insert(callingPkg, uri, initialValues);
            }
        }
        return delegate.insert(callingPkg, uri, initialValues);
    }

    /**
     * The package string becomes an AttributionSource built from the uid of the binder call being
     * handled and the given package, and the delegate's AttributionSource query is used. The
     * result then gets the same MediaStore rewrite as in the parent.
     */
    @HookedMethod
    public Cursor query(String callingPkg, Uri uri, String[] projection, Bundle queryArgs, ICancellationSignal cancellationSignal) throws RemoteException {
        Cursor cursor = delegate.query(new AttributionSource(Binder.getCallingUid(), callingPkg, null), uri, projection, queryArgs, cancellationSignal);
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

    /**
     * The form with separate selection strings is not supported and throws
     * UnsupportedOperationException whenever invoked.
     */
    public Cursor query(String callingPkg, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ICancellationSignal cancellationSignal) {
        throw new UnsupportedOperationException();
    }

}
