package moe.shizuku.redirectstorage;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public final class ReceiverRegistrar implements Runnable {

    public static final ReceiverRegistrar INSTANCE = new ReceiverRegistrar();

    @Override
    public final void run() {
        BroadcastReceiver receiver = PackageChangeReceiver.packageReceiver;

        ActivityThread activityThread = ActivityThread.currentActivityThread();
        if (activityThread == null) {
            Log.w("SRHook", "ActivityThread is null");
            return;
        }

        Context context = activityThread.getSystemContext();
        if (context == null) {
            Log.w("SRHook", "context is null");
            return;
        }

        UserHandle user;
        try {
            // UserHandle.ALL is read by reflection, so broadcasts from every user reach the
            // receiver.
            Field fALL = UserHandle.class.getDeclaredField("ALL");
            user = (UserHandle) fALL.get(null);
        } catch (Throwable th) {
            Log.w("SRHook", "UserHandle.ALL", th);
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package" data URI. Without this scheme the filter matches
        // none of them.
        filter.addDataScheme("package");

        // Receiver callbacks run on this dedicated thread, not the main looper. A new thread is
        // started on every run.
        HandlerThread thread = new HandlerThread("sr-PackageReceiver");
        thread.start();
        Handler handler = new Handler(thread.getLooper());

        try {
            // registerReceiverAsUser is looked up by reflection on Context with this exact
            // parameter list.
            Method method = Context.class.getDeclaredMethod("registerReceiverAsUser",
                    BroadcastReceiver.class, // receiver
                    UserHandle.class, // user
                    IntentFilter.class, // filter
                    String.class, // broadcastPermission
                    Handler.class); // scheduler
            method.invoke(context, receiver, user, filter, null, handler);
        } catch (Throwable th) {
            Log.w("SRHook", "registerReceiver failed", th);
        }

    }
}
