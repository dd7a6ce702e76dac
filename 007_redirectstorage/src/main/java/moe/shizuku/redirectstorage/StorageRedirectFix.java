/*
 * Replaces this process's cached activity manager with a dynamic proxy, so that every
 * startActivity call has its Intent's file URIs under external storage rewritten first. main turns
 * the flat pair array into Pair objects and takes the current manager and its Singleton holder by
 * reflection. It then wraps the manager in AMInvocationHandler and stores the proxy into the
 * holder's mInstance field. The handler forwards each call to the wrapped manager. For
 * startActivity it first edits the Intent in place through toFixedUri.
 */
package moe.shizuku.redirectstorage;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;
import android.util.Singleton;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageRedirectFix {

    private static final String TAG = "SRIntentFix";

    /**
     * Holds the real manager plus the folder rules that toFixedUri reads on every rewritten
     * Intent.
     */
    private static class AMInvocationHandler implements InvocationHandler {

        private Object am;
        private String redirectTarget;
        private List<String> mountDirs;
        private List<Pair<String, String>> simpleMounts;

        /**
         * Filled lazily by ensureExternalStoragePath; it stays null after a failed lookup, so the
         * next call tries again.
         */
        private String externalStoragePath;

        public AMInvocationHandler(Object am, String redirectTarget, List<String> mountDirs, List<Pair<String, String>> simpleMounts) {
            this.am = am;
            this.redirectTarget = redirectTarget;
            this.mountDirs = mountDirs;
            this.simpleMounts = simpleMounts;
        }

        private boolean ensureExternalStoragePath() {
            if (externalStoragePath == null) {
                try {
                    externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } catch (Throwable e) {
                    Log.w(TAG, "getExternalStorageDirectory", e);
                    return false;
                }
            }

            return true;
        }

        /**
         * Null URIs, non-file schemes and paths outside external storage come back unchanged.
         * Example with storage "/storage/emulated/0", target "R", mountDirs ["Music"] and pair
         * ("P","Download"): "/storage/emulated/0/Download/a.jpg" becomes
         * "/storage/emulated/0/P/Download/a.jpg". Without that pair it would become
         * "/storage/emulated/0/R/Download/a.jpg".
         */
        private Uri toFixedUri(Uri originalUri) {
            if (originalUri == null || !"file".equals(originalUri.getScheme())) {
                return originalUri;
            }

            if (!ensureExternalStoragePath()) {
                return originalUri;
            }

            Uri data = originalUri;

            String originalPath = data.getPath();
            // The trailing separator rejects the storage root itself and sibling paths that merely
            // share its prefix, such as "/storage/emulated/01/x".
            if (!originalPath.startsWith(externalStoragePath + File.separator)) { // not external dir
                return data;
            }

            // The +1 drops the separator, so "Download/a.jpg" has no leading slash and can be
            // appended after a folder name.
            String pathInStorage = originalPath.substring(externalStoragePath.length() + 1);
            Log.i(TAG, "pathInStorage " + pathInStorage);

            // paths inside a mounted dir are already reachable, leave them unchanged; the separator
            // on both sides compares whole folder names, so "Musicals" is not inside "Music"
            for (String mount : mountDirs) {
                if ((pathInStorage + File.separator).startsWith(mount + File.separator)) {
                    return data;
                }
            }

            // The first pair whose second entry is a folder the path is in wins, and its first
            // entry is prepended to the whole in-storage path.
            for (Pair<String, String> simpleMount : simpleMounts) {
                if ((pathInStorage + File.separator).startsWith(simpleMount.second + File.separator)) {
                    data = Uri.fromFile(new File(externalStoragePath, simpleMount.first + File.separator + pathInStorage));
                    Log.i(TAG, "real path " + data.getPath());
                    return data;
                }
            }

            data = Uri.fromFile(new File(externalStoragePath, redirectTarget + File.separator + pathInStorage));
            Log.i(TAG, "real path " + data.getPath());
            return data;
        }

        /**
         * Mutates the caller's Intent object, which is the same object later forwarded in args, so
         * the real manager sees the rewritten URIs.
         */
        private void onStartActivity(Intent intent) {
            Log.v(TAG, "startActivity action=" + intent.getAction());
            // Intents without an action, and actions other than VIEW, SEND and SEND_MULTIPLE, are
            // forwarded untouched.
            if (intent.getAction() == null) {
                return;
            }

            Uri data;

            try {

                switch (intent.getAction()) {
                    case Intent.ACTION_VIEW: {
                        // The type is read before setting the data and passed back through
                        // setDataAndType, because Intent.setData on its own clears the type.
                        String type = intent.getType();
                        data = intent.getData();
                        data = toFixedUri(data);
                        intent.setDataAndType(data, type);
                        break;
                    }
                    case Intent.ACTION_SEND: {
                        // When there is no stream extra, toFixedUri returns null and that null is
                        // written back.
                        data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        data = toFixedUri(data);
                        intent.putExtra(Intent.EXTRA_STREAM, data);
                        break;
                    }
                    case Intent.ACTION_SEND_MULTIPLE: {
                        ArrayList<Parcelable> array = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (array != null) {
                            for (int i = 0; i < array.size(); i++) {
                                Parcelable p = array.get(i);
                                // Non-Uri entries stay where they are; the list is edited in place
                                // and then stored again.
                                if (p instanceof Uri)
                                    array.set(i, toFixedUri((Uri) p));
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, array);
                        }
                        break;
                    }
                }
            } catch (Throwable t) {
                // Any failure while rewriting is only logged, and the Intent still goes on to the
                // real manager as far as it was changed.
                Log.w(TAG, "error when fix uri", t);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // Only startActivity is intercepted; every other method goes straight to the wrapped
            // manager.
            switch (method.getName()) {
                case "startActivity": {
                    int intentArgsIndex = -1;
                    // Only the first Intent argument is rewritten.
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] instanceof Intent) {
                            intentArgsIndex = i;
                            break;
                        }
                    }

                    if (intentArgsIndex != -1) {
                        onStartActivity((Intent) args[intentArgsIndex]);
                    } else {
                        Log.w(TAG, "startActivity called but no Intent ?!");
                    }

                    return invokeTarget(method, args);
                }
            }

            return invokeTarget(method, args);
        }

        // the wrapped manager's own exception (a RemoteException ...) reaches the caller as it is
        private Object invokeTarget(Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(am, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }

    /**
     * Entry point: redirectTarget is the fallback folder, mountDirs lists folders left as they
     * are, and simpleMounts is a flat array of (prefix, folder) pairs.
     */
    public static void main(String redirectTarget, String[] mountDirs, String[] simpleMounts) {
        Log.v(TAG, "redirectTarget: " + redirectTarget);
        Log.v(TAG, "mountDirs: " + Arrays.toString(mountDirs));
        Log.v(TAG, "simpleMounts: " + Arrays.toString(simpleMounts));

        // simpleMounts holds consecutive pairs of entries
        List<Pair<String, String>> mountDirPairs = new ArrayList<>();
        // An odd trailing entry is dropped; for example ["a","b","c"] yields only ("a","b").
        for (int i = 0; i + 1 < simpleMounts.length; i += 2) {
            mountDirPairs.add(new Pair<>(simpleMounts[i], simpleMounts[i + 1]));
        }

        try {
            // mInstance is the value Singleton.get() caches and returns, so overwriting it
            // redirects later lookups to the proxy.
            Field mInstanceField = Singleton.class.getDeclaredField("mInstance");
            mInstanceField.setAccessible(true);

            IActivityManager proxy;
            Singleton singleton;
            // On O and later the holder is ActivityManager's IActivityManagerSingleton; before O
            // it is ActivityManagerNative's gDefault.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The real manager is fetched before its holder is patched, so the handler wraps
                // the genuine object rather than the proxy.
                proxy = ActivityManager.getService();

                Field f = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
                f.setAccessible(true);
                singleton = (Singleton) f.get(null);
            } else {
                proxy = ActivityManagerNative.getDefault();

                Field f = ActivityManagerNative.class.getDeclaredField("gDefault");
                f.setAccessible(true);

                singleton = (Singleton) f.get(null);
            }

            proxy = (IActivityManager) Proxy.newProxyInstance(StorageRedirectFix.class.getClassLoader(),
                    new Class[]{IActivityManager.class},
                    new AMInvocationHandler(proxy, redirectTarget, Arrays.asList(mountDirs), mountDirPairs));

            // If any reflective step threw before this point, the original manager stays in place
            // and the failure is only logged.
            mInstanceField.set(singleton, proxy);
        } catch (Throwable t) {
            Log.e(TAG, "?!", t);
        }
    }
}
