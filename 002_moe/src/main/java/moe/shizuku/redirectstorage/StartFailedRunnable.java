package moe.shizuku.redirectstorage;

import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;

/**
 * Kind 2: the starter's binaries could not be installed; the start ends with a failure
 * notification and exit code -1.
 */
public final class StartFailedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public StartFailedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        StarterService service = (StarterService) target;
        service.stopSelf();
        NotificationCompat.Builder builder = NotificationHelper.create(R.string.starter_title_failed, service, "starter");
        builder.setContentText(service.getString(R.string.starter_text_install_failed));
        NotificationHelper.postNotification(service, builder);
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_EXIT")
                .putExtra("moe.shizuku.redirectstorage.extra.CODE", -1));
    }
}
