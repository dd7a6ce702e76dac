/*
 * Gets a remote provider handle from a service and uses it to read image rows from the media
 * store. getStorageService first makes sure a live binder for the "media" content provider is
 * cached, looking it up by reflection when needed. It then reuses the cached RemoteProviderHolder
 * unless that holder's binder has died, and otherwise asks the service for a provider for that
 * binder. getRecentImages queries external images through that holder and parses each row with
 * MediaFile.MediaFileCursorParser. Both methods keep their state in the two static fields.
 */
package moe.shizuku.redirectstorage;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class StorageRedirectClient {

    public static RemoteProviderHolder cachedProvider;

    /**
     * Binder of the media content provider. It is looked up again when null or dead, and set to
     * null when the reflective lookup fails.
     */
    public static IBinder serviceBinder;

    @Nullable
    public static RemoteProviderHolder getStorageService(ServiceClient client) {
        IBinder binder = serviceBinder;
        if (binder == null || !binder.isBinderAlive()) {
            IBinder providerBinder = null;
            try {
                // Looks up the "media" content provider through the activity manager by reflection
                if (ContentProviderReflection.sharedInstance == null) {
                    ContentProviderReflection.sharedInstance = ContentProviderReflection.getDefaultMethod.invoke(null);
                }
                Object activityThread = ContentProviderReflection.currentActivityThreadMethod.invoke(null);
                Object applicationThread = ContentProviderReflection.getApplicationThreadMethod.invoke(activityThread);
                // On Q or later the lookup passes this app's package name ahead of the authority;
                // earlier releases use the shorter argument list.
                boolean withCallingPackage = SystemPropsUtil.isQOrLater();

                Method method = ContentProviderReflection.getContentProviderMethod;
                Object holder = withCallingPackage
                        ? method.invoke(ContentProviderReflection.sharedInstance, applicationThread,
                                "moe.shizuku.redirectstorage", "media", UserIds.userId, false)
                        : method.invoke(ContentProviderReflection.sharedInstance, applicationThread,
                                "media", UserIds.userId, false);
                Object provider = ContentProviderReflection.providerField.get(holder);
                if (provider != null) {
                    if (ContentProviderReflection.fallbackMethod == null) {
                        ContentProviderReflection.fallbackMethod = provider.getClass().getDeclaredMethod("asBinder");
                    }
                    providerBinder = (IBinder) ContentProviderReflection.fallbackMethod.invoke(provider);
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Log.e("StorageRedirectClient", "reflection error", e);
            }
            serviceBinder = providerBinder;
        }

        RemoteProviderHolder holder = cachedProvider;
        if (holder != null) {
            IInterface provider = holder.provider;
            IBinder providerBinder;
            // A holder counts as dead only when both its provider and that provider's binder are
            // non-null and the binder reports it is not alive; a null provider or binder keeps the
            // cached holder.
            boolean dead = provider != null && (providerBinder = provider.asBinder()) != null
                    && !providerBinder.isBinderAlive();
            if (!dead) {
                return cachedProvider;
            }
        }

        try {
            IRemoteProvider provider;
            try {
                provider = client.service.getProvider(serviceBinder);
            } catch (RemoteException e) {
                // rethrow always throws
                ServiceClient.rethrowRemote(e);
                throw null;
            }
            // Any Throwable from this request is printed and leaves cachedProvider unchanged, so
            // the method can return the old dead holder or null.
            cachedProvider = provider != null ? new RemoteProviderHolder(provider) : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cachedProvider;
    }

    @Nullable
    public static ArrayList getRecentImages() {
        ServiceClient c = ServiceClient.getInstance();
        if (c == null) return null;

        RemoteProviderHolder ph = getStorageService(c);
        if (ph == null) return null;

        RemoteCursor2 handle;
        try {
            handle = ph.provider.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaFile.PROJECTION, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RemoteException e) {
            // A dead remote process becomes a RuntimeException with a fixed message and no cause;
            // other RemoteExceptions are wrapped.
            if (e instanceof DeadObjectException) {
                throw new RuntimeException("remote dead");
            }
            throw new RuntimeException(e);
        }
        RemoteCursor fc = handle != null ? new RemoteCursor(handle) : null;
        if (fc == null) return null;

        try {
            ArrayList mediaFiles = new ArrayList();
            if (fc.moveToFirst()) {
                do {
                    mediaFiles.add(MediaFile.MediaFileCursorParser.fromCursor(fc));
                } while (fc.moveToNext());
            }
            return mediaFiles;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fc.close();
            } catch (Exception e) {
            }
        }
    }
}
