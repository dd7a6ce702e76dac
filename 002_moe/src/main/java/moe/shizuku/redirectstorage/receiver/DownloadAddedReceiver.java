/*
 * Turns a download-added broadcast into a silent, high-priority notification that opens the
 * downloaded file when tapped. The receiver reads the file path, package name and MIME type from
 * intent extras. It looks up the owning app's label and builds an open-file intent through
 * FileIntents for the current storage. One hashed id serves as both the PendingIntent request code
 * and the notification id, with the package name as tag, so a repeat broadcast for the same file
 * replaces the earlier notification.
 */
package moe.shizuku.redirectstorage.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.y;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import moe.shizuku.redirectstorage.FileIntents;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.Storages;

public class DownloadAddedReceiver extends BroadcastReceiver {

    public DownloadAddedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored.
        if (!"moe.shizuku.redirectstorage.action.DOWNLOAD_ADDED".equals(intent.getAction())) {
            return;
        }

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            Log.w("StorageRedirect", "Can't get NotificationManager");
            return;
        }

        // The channel is created on every broadcast; for an existing channel id the platform keeps
        // the user's settings and only updates the name.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("download",
                    context.getString(R.string.channel_download), NotificationManager.IMPORTANCE_HIGH);
            // A null sound and an empty vibration pattern keep the channel quiet despite its high
            // importance.
            channel.setSound(null, new AudioAttributes.Builder().build());
            channel.setVibrationPattern(new long[0]);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        File file = new File(intent.getStringExtra("moe.shizuku.redirectstorage.extra.PATH"));
        String packageName = intent.getStringExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
        String mimeType = intent.getStringExtra("moe.shizuku.redirectstorage.extra.MIME_TYPE");

        ApplicationInfo applicationInfo;
        try {
            // If the package is not installed, its label cannot be loaded, so no notification is
            // posted.
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // The same package, file name and MIME type always give the same id.
        int id = Objects.hash(packageName, file.getName(), mimeType);
        int color = ContextCompat.getColor(context, R.color.notification_color);

        Spannable label = new SpannableString(applicationInfo.loadLabel(context.getPackageManager()));
        // The span covers the whole label, from 0 to its length.
        label.setSpan(new ForegroundColorSpan(color), 0, label.length(), 0);

        Intent openIntent = FileIntents.createOpenIntent("sdcard", Storages.current(),
                file.getAbsolutePath(), null, mimeType, context.getString(R.string.dialog_open_file_chooser_title));

        // Using the id as request code keeps PendingIntents for different files apart instead of
        // reusing one; FLAG_ONONE_SHOT lets each be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, openIntent, PendingIntent.FLAG_ONE_SHOT);

        y.b builder = new y.b(context, "download")
                .a(context.getString(R.string.notification_downloaded, file.getName()))
                .b(context.getString(R.string.notification_tap_to_open))
                .c(color)
                .a(android.R.drawable.stat_sys_download_done)
                .a(System.currentTimeMillis())
                .a(true)
                .c(label)
                .a(pendingIntent)
                .c(true);
        if (Build.VERSION.SDK_INT < 26) {
            // Without channels, apply priority, silence and no vibration on the notification itself
            builder.b(Notification.PRIORITY_HIGH)
                    .a((Uri) null)
                    .a(new long[0]);
        }
        Notification notification = builder.a();
        // The tag limits id collisions to files from the same package.
        notificationManager.notify(packageName, id, notification);
    }
}
