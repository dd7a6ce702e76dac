/*
 * One shared death recipient, linked to the service binder when it arrives. On death it clears
 * RedirectServiceState.serviceBinder, so senders find null and skip.
 */
package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.util.Log;

public final class ServiceDeathRecipient implements IBinder.DeathRecipient {

    public static final ServiceDeathRecipient INSTANCE = new ServiceDeathRecipient();

    @Override
    public final void binderDied() {
        RedirectServiceState.serviceBinder = null;

        Log.i("SRHook", "service is dead");
    }

}
