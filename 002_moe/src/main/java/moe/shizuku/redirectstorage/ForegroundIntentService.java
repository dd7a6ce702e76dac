package moe.shizuku.redirectstorage;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

/**
 * An IntentService that runs in the foreground while it handles its intents: the subclass gives
 * the channel, the notification and its id.
 */
public abstract class ForegroundIntentService extends IntentService {

    public ForegroundIntentService(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) createChannel(nm);
        startForeground(getNotificationId(), createNotification());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public abstract void onHandleIntent(Intent intent);

    public abstract Notification createNotification();

    public abstract int getNotificationId();

    public abstract void createChannel(NotificationManager nm);
}
