package moe.shizuku.redirectstorage;

import android.content.ContentProviderNative;
import android.content.IContentProvider;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public final class AppProcess {

    /**
     * Reads launch options into the global redirect config. "--name" and "--target" each take the
     * next argument. After "--mounts" or "--observers", later arguments are read two at a time as
     * pairs until the other switch appears. Stray arguments outside a list are skipped one at a
     * time.
     */
    public static void main(String[] args) {
        String.format(Locale.ENGLISH, "args=%s", Arrays.toString(args));

        String name = null;
        String target = "Android/data/%s/sdcard";
        List<Pair<String, String>> mounts = new ArrayList<>();
        List<Pair<String, String>> observers = new ArrayList<>();

        if (args != null && args.length != 0) {
            int i = 0;
            boolean mount = false, observer = false;
            while (i < args.length) {
                if ("--name".equals(args[i])) {
                    name = args[i + 1];
                    i += 2;
                } else if ("--target".equals(args[i])) {
                    target = args[i + 1];
                    i += 2;
                } else if ("--mounts".equals(args[i])) {
                    mount = true;
                    observer = false;
                    i++;
                } else if ("--observers".equals(args[i])) {
                    observer = true;
                    mount = false;
                    i++;
                } else if (mount) {
                    // Example: "--mounts Download Download" adds the pair (Download, Download).
                    mounts.add(new Pair<>(args[i], args[i + 1]));
                    i += 2;
                } else if (observer) {
                    observers.add(new Pair<>(args[i], args[i + 1]));
                    i += 2;
                } else {
                    i++;
                }
            }

            String.format(Locale.ENGLISH, "name=%s", name);
            String.format(Locale.ENGLISH, "target=%s", target);
            String.format(Locale.ENGLISH, "mounts=%s", mounts);
            String.format(Locale.ENGLISH, "observers=%s", observers);
            RedirectConfig.install(name, target, mounts, observers);
        } else {
            // With no arguments, the default target and empty mount and observer lists are
            // installed.
            RedirectConfig.install(null, target, mounts, observers);
        }
    }

    /**
     * Runs before an outgoing binder call. It returns true only when a hook has sent the call
     * itself. On false, nothing is sent here.
     */
    public static boolean transactNative(IBinder target, final int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String interfaceName = null;

        // A parcel no larger than the header cannot hold an interface name.
        if (data == null || data.dataSize() <= ParcelUtils.HEADER_SIZE) {
            return false;
        }

        try {
            data.setDataPosition(0);
            interfaceName = ParcelUtils.readHeaderString(data);
            // Rewound so the hook reads the parcel from the start, as an unread parcel would be.
            data.setDataPosition(0);
        } catch (Throwable th) {
            Log.e("SRHook", String.format(Locale.ENGLISH, "transactNative"), th);
            return false;
        }

        // Every transaction the hook forwards now carries the extra flag bit added by
        // FlaggedBinder.
        target = new FlaggedBinder(target);

        boolean handled = false;

        if (interfaceName != null) {
            if ("android.content.IContentProvider".equals(interfaceName)) {
                IContentProvider cp = ContentProviderNative.asInterface(target);
                ProviderBinder<IContentProvider> binder;

                if (cp == null) {
                    binder = null;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    binder = new ContentProviderHook(cp);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    binder = new LegacyContentProviderHook(cp);
                } else {
                    binder = new MediaFilterProvider(cp);
                }

                // Codes outside the hook's allowed set are left unhandled and return false.
                if (binder != null && binder.isAllowedCode(code)) {
                    binder.transact(code, data, reply, flags);
                    handled = true;
                }
            }
        }

        return handled;
    }
}
