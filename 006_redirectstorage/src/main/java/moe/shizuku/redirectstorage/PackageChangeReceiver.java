/*
 * Forwards package broadcasts to the redirect service. The receiver takes the package name from
 * the intent's data URI and the uid from EXTRA_UID, which is -1 when absent. Unless
 * EXTRA_REPLACING is set, it writes the service's interface token, the action, the package and the
 * uid, and sends them as one-way call 10004 on RedirectServiceState.serviceBinder. With no binder
 * stored, the event is dropped.
 */
package moe.shizuku.redirectstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.Locale;

public class PackageChangeReceiver {

    public static final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String pkg = data != null ? data.getSchemeSpecificPart() : null;
            int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            String.format(Locale.ENGLISH, "%s: %s (%d)", intent.getAction(), pkg, uid);

            if (!replacing) {
                String action = intent.getAction();
                IBinder serviceBinder = RedirectServiceState.serviceBinder;
                if (serviceBinder != null) {
                    // The parcel is recycled in finally, so a failed transact still releases it;
                    // because the call is one-way, no reply parcel is needed.
                    Parcel data$ = Parcel.obtain();
                    try {
                        data$.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        data$.writeString(action);
                        data$.writeString(pkg);
                        data$.writeInt(uid);
                        // notify the service of the package change
                        serviceBinder.transact(10004, data$, null, IBinder.FLAG_ONEWAY);
                    } catch (Throwable t) {
                        Log.w("SRHook", String.format(Locale.ENGLISH, "transact"), t);
                    } finally {
                        data$.recycle();
                    }
                }
            }
        }
    };

}
