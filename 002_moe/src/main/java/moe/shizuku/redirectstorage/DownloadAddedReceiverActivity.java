/*
 * An activity with no screen that shows a "download finished" notification for another app and
 * closes at once. onCreate passes its launch intent to showDownloadNotification, then clears the
 * intent and finishes. The intent must carry the DOWNLOAD_ADDED action and the PATH, PACKAGE_NAME
 * and MIME_TYPE extras. A wrong action, a missing NotificationManager or a package that isn't
 * installed ends the call quietly with no notification.
 */
package moe.shizuku.redirectstorage;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.File;
import java.util.Objects;

public class DownloadAddedReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDownloadNotification(this, getIntent());
        // The intent has been handled here, so it is cleared; any later getIntent call on this
        // activity returns null rather than the same download event.
        setIntent(null);
        finish();
    }

    public void showDownloadNotification(Context context, Intent intent) {
        // A null intent or any other action is ignored, so launching the activity by other means
        // shows nothing.
        if (intent == null
                || !"moe.shizuku.redirectstorage.action.DOWNLOAD_ADDED".equals(intent.getAction())) {
            return;
        }

        NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            Log.w("StorageRedirect", "Can't get NotificationManager");
            return;
        }
        // Channels exist only from API 26. The channel has high importance but no sound, an empty
        // vibration pattern and no badge. Creating it on every call is harmless, because the
        // system keeps an existing channel with the same id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel =
                    new NotificationChannel("download",
                            context.getString(R.string.channel_download),
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, new AudioAttributes.Builder().build());
            channel.setVibrationPattern(new long[]{});
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        File file = new File(intent.getStringExtra("moe.shizuku.redirectstorage.extra.PATH"));
        String packageName = intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
        String mimeType = intent.getStringExtra("moe.shizuku.redirectstorage.extra.MIME_TYPE");
        ApplicationInfo applicationInfo;

        // If the downloading package can't be found, there is no label to show, so no notification
        // is posted.
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // The same package, file name and MIME type always hash to the same id. A repeated
        // download of that file therefore replaces its earlier notification instead of adding a
        // new one.
        int id = Objects.hash(packageName, file.getName(), mimeType);
        int color = android.support.v4.content.a.b(context, R.color.notification_color);
        Spannable name = new SpannableString(applicationInfo.loadLabel(context.getPackageManager()));
        // The app label is coloured with the notification colour across its whole length, from 0
        // to name.length().
        name.setSpan(new ForegroundColorSpan(color), 0, name.length(), 0);

        // The id doubles as the request code, so different downloads get separate PendingIntents.
        // FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent activity = PendingIntent.getActivity(context, id,
                afg.a("sdcard",
                        agl.a(),
                        file.getAbsolutePath(),
                        null, mimeType, context.getString(R.string.dialog_open_file_chooser_title)),
                PendingIntent.FLAG_ONE_SHOT);

        android.support.v4.app.z.b notificationBuilder = new android.support.v4.app.z.b(context, "download")
                .a(context.getString(R.string.notification_downloaded, file.getName()))
                .b(context.getString(R.string.notification_tap_to_open))
                .c(color)
                .a(android.R.drawable.stat_sys_download_done)
                .a(System.currentTimeMillis())
                .a(true)
                .c(name)
                .a(activity)
                .c(true);

        // Without channels, silence the notification on the builder itself
        if (Build.VERSION.SDK_INT < 26) {
            notificationBuilder
                    .b(1)
                    .a((Uri) null)
                    .a(new long[]{});
        }

        // Notifications are keyed by the pair of package-name tag and hashed id.
        notificationManager.notify(packageName, id, notificationBuilder.a());
    }
}
