/*
 * Stands in for a content provider binder inside the app process and rewrites selected calls
 * before they reach the real provider. ContentProviderNative unpacks incoming parcels in
 * onTransact and dispatches them to the IContentProvider methods here. bulkInsert, insert, delete
 * and query check the URI authority and, for MediaStore or downloads, call MediaRedirectUtils or
 * StorageRedirectUtils to change the values or the returned cursor. Every other method, and every
 * URI with another or no authority, goes to the delegate as it came. isAllowedCode tells a
 * wrapping proxy which codes this class should take.
 */
package moe.shizuku.redirectstorage;

import android.content.AttributionSource;
import android.content.ContentProviderNative;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ICancellationSignal;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallback;
import android.os.RemoteException;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ContentProviderHook extends ContentProviderNative implements ProviderBinder<IContentProvider> {

    /**
     * Transaction codes this hook takes over. BinderCodes computes them once, at class load, from
     * this class and the IContentProvider names, and isAllowedCode reports membership in this set.
     */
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

    /**
     * The real provider; every call ends here, after any rewrite.
     */
    public final IContentProvider delegate;

    public ContentProviderHook(IContentProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAllowedCode(int code) {
        return transactCodes.contains(code);
    }

    /**
     * For MediaStore URIs, each row's _data path is run through the redirect before the batch is
     * forwarded. MediaRedirectUtils returns a new array holding the same ContentValues objects,
     * changed in place. Other and null URIs are passed on untouched.
     */
    @HookedMethod
    public int bulkInsert(AttributionSource attributionSource, Uri uri, ContentValues[] initialValues) throws RemoteException {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            ContentValues[] actualInitialValues = MediaRedirectUtils.redirectBulkInsert(uri, initialValues);
            return delegate.bulkInsert(attributionSource, uri, actualInitialValues);
        } else {
            return delegate.bulkInsert(attributionSource, uri, initialValues);
        }
    }

    /**
     * Deletes are never blocked. For MediaStore URIs, the selection and its arguments are read
     * from the QUERY_ARG_SQL_* keys of extras only to hand to checkDelete, whose result is not
     * used, and the delete is then forwarded unchanged. With null extras, both stay null.
     */
    @HookedMethod
    public int delete(AttributionSource attributionSource, Uri uri, Bundle extras) throws RemoteException {
        if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            String selection = null;
            String[] selectionArgs = null;
            if (extras != null) {
                selection = extras.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
                selectionArgs = extras.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
            }
            MediaRedirectUtils.checkDelete(uri, selection, selectionArgs);
            return delegate.delete(attributionSource, uri, extras);
        } else {
            return delegate.delete(attributionSource, uri, extras);
        }
    }

    /**
     * Routes by authority. MediaStore inserts have their _data path rewritten in initialValues in
     * place, since redirectInsert returns the same object, and "downloads" inserts pass through
     * StorageRedirectUtils.redirectInsertHint. The same initialValues object is then forwarded. A
     * null URI or authority skips straight to the final forward.
     */
    @HookedMethod
    public Uri insert(AttributionSource attributionSource, Uri url, ContentValues initialValues, Bundle extras) throws RemoteException {
        if (url != null && url.getAuthority() != null) {
            if (MediaStore.AUTHORITY.equals(url.getAuthority())) {
                MediaRedirectUtils.redirectInsert(url, initialValues);
                return delegate.insert(attributionSource, url, initialValues, extras);
            } else if ("downloads".equals(url.getAuthority())) {
                StorageRedirectUtils.redirectInsertHint(url, initialValues);
                return delegate.insert(attributionSource, url, initialValues, extras);
            }
        }
        return delegate.insert(attributionSource, url, initialValues, extras);
    }

    /**
     * The real provider is queried first, and only its result is changed. For MediaStore URIs, the
     * selection, arguments and sort order are pulled from queryArgs and passed with the cursor to
     * redirectQueryResult, which may return the same cursor, a filtered copy or null. For the
     * downloads authority, the cursor is returned as the provider gave it.
     */
    @HookedMethod
    public Cursor query(AttributionSource attributionSource, Uri uri, String[] projection, Bundle queryArgs, ICancellationSignal cancellationSignal) throws RemoteException {
        Cursor cursor = delegate.query(attributionSource, uri, projection, queryArgs, cancellationSignal);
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

    /**
     * The call is read here, in the app's own process, by ContentProviderNative; the
     * AttributionSource it unparcels (S+) is only accepted while a binder call is being handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The override is reset in finally, so an exception from the dispatch cannot leave this
        // thread marked as handling a transaction.
        Binder.setIsDirectlyHandlingTransactionOverride(true);
        try {
            return super.onTransact(code, data, reply, flags);
        } finally {
            Binder.setIsDirectlyHandlingTransactionOverride(false);
        }
    }

    // The other calls go to the real provider unchanged.

    @Override
    public String getType(AttributionSource attributionSource, Uri uri) throws RemoteException {
        return delegate.getType(attributionSource, uri);
    }

    @Override
    public void getTypeAsync(AttributionSource attributionSource, Uri uri, RemoteCallback callback) throws RemoteException {
        delegate.getTypeAsync(attributionSource, uri, callback);
    }

    @Override
    public void getTypeAnonymousAsync(Uri uri, RemoteCallback callback) throws RemoteException {
        delegate.getTypeAnonymousAsync(uri, callback);
    }

    @Override
    public int update(AttributionSource attributionSource, Uri uri, ContentValues values, Bundle extras) throws RemoteException {
        return delegate.update(attributionSource, uri, values, extras);
    }

    @Override
    public ParcelFileDescriptor openFile(AttributionSource attributionSource, Uri uri, String mode, ICancellationSignal signal) throws RemoteException, FileNotFoundException {
        return delegate.openFile(attributionSource, uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openAssetFile(AttributionSource attributionSource, Uri uri, String mode, ICancellationSignal signal) throws RemoteException, FileNotFoundException {
        return delegate.openAssetFile(attributionSource, uri, mode, signal);
    }

    @Override
    public ContentProviderResult[] applyBatch(AttributionSource attributionSource, String authority, ArrayList<ContentProviderOperation> operations) throws RemoteException, OperationApplicationException {
        return delegate.applyBatch(attributionSource, authority, operations);
    }

    @Override
    public Bundle call(AttributionSource attributionSource, String authority, String method, String arg, Bundle extras) throws RemoteException {
        return delegate.call(attributionSource, authority, method, arg, extras);
    }

    @Override
    public int checkUriPermission(AttributionSource attributionSource, Uri uri, int uid, int modeFlags) throws RemoteException {
        return delegate.checkUriPermission(attributionSource, uri, uid, modeFlags);
    }

    @Override
    public ICancellationSignal createCancellationSignal() throws RemoteException {
        return delegate.createCancellationSignal();
    }

    @Override
    public Uri canonicalize(AttributionSource attributionSource, Uri uri) throws RemoteException {
        return delegate.canonicalize(attributionSource, uri);
    }

    @Override
    public void canonicalizeAsync(AttributionSource attributionSource, Uri uri, RemoteCallback callback) throws RemoteException {
        delegate.canonicalizeAsync(attributionSource, uri, callback);
    }

    @Override
    public Uri uncanonicalize(AttributionSource attributionSource, Uri uri) throws RemoteException {
        return delegate.uncanonicalize(attributionSource, uri);
    }

    @Override
    public void uncanonicalizeAsync(AttributionSource attributionSource, Uri uri, RemoteCallback callback) throws RemoteException {
        delegate.uncanonicalizeAsync(attributionSource, uri, callback);
    }

    @Override
    public boolean refresh(AttributionSource attributionSource, Uri uri, Bundle extras, ICancellationSignal signal) throws RemoteException {
        return delegate.refresh(attributionSource, uri, extras, signal);
    }

    @Override
    public String[] getStreamTypes(AttributionSource attributionSource, Uri uri, String mimeTypeFilter) throws RemoteException {
        return delegate.getStreamTypes(attributionSource, uri, mimeTypeFilter);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(AttributionSource attributionSource, Uri uri, String mimeType, Bundle opts, ICancellationSignal signal) throws RemoteException, FileNotFoundException {
        return delegate.openTypedAssetFile(attributionSource, uri, mimeType, opts, signal);
    }
}
