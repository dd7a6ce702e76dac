package moe.shizuku.redirectstorage;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Notifications of the app's own services. */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    /** A builder on channel with the text textRes. */
    public static NotificationCompat.Builder create(Context context, String channel, int textRes) {
        return new NotificationCompat.Builder(context, channel)
                .setContentText(context.getString(textRes))
                .setColor(NotificationHelper.getThemeColor(context))
                .setShowWhen(true);
    }

    /** Posts the builder's notification under id. */
    public static void show(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm != null) {
            nm.notify(id, builder.build());
        }
    }
}
