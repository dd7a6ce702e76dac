package moe.shizuku.redirectstorage;

import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;

/**
 * Kind 2: the starter's binaries could not be installed; the start ends with a failure
 * notification, and the starter screen gets the same text as a line.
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
        String text = service.getString(R.string.starter_text_install_failed);
        builder.setContentText(text);
        NotificationHelper.postNotification(service, builder);
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_LINE")
                .putExtra(Intent.EXTRA_TEXT, text));
    }
}
