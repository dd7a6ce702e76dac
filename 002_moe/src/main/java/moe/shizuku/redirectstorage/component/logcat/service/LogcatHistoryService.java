/*
 * deletes logcat history files in the background as a foreground intent service, updating a
 * progress notification before each file and sending a local broadcast for each file actually
 * removed so listeners can drop it. One notification builder serves both the foreground
 * notification and the progress updates, on channel "logcat" with the same id, so each update
 * replaces the shown notification. When the batch ends the notification is cancelled and the
 * foreground state dropped.
 */
package moe.shizuku.redirectstorage.component.logcat.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;

import moe.shizuku.redirectstorage.ForegroundIntentService;
import moe.shizuku.redirectstorage.NotificationFactory;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.utils.VersionUtils;

public class LogcatHistoryService extends ForegroundIntentService {

    public LogcatHistoryService() {
        super(LogcatHistoryService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // an intent without an action carries nothing to do.
        if (intent == null || intent.getAction() == null)
            return;

        switch (intent.getAction()) {
            case "moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_DELETE_FILES":
                ArrayList<File> files = new ArrayList<>((ArrayList<File>) intent.getSerializableExtra("files"));
                // index counts files from 1 and feeds both the text and the bar.
                int index = 0;
                NotificationCompat.Builder notification = createNotificationBuilder();
                LocalBroadcastManager lb = LocalBroadcastManager.getInstance(this);
                for (File file : files) {
                    index++;
                    notification.setContentText(getString(R.string.notification_deleting_files, index, files.size()));
                    // the bar runs from 0 to size-1: with 3 files it shows 0/2, 1/2, 2/2, and a
                    // single file gives max and value both 0.
                    notification.setProgress(files.size() - 1, index - 1, false);
                    NotificationFactory.show(this, getNotificationId(), notification);

                    // the broadcast goes out only when delete returns true; a file that fails is
                    // skipped and the loop goes on to the next one.
                    if (file.delete()) {
                        lb.sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_REMOVED")
                                .putExtra("files", file));
                    }
                }

                NotificationManager nm = getSystemService(NotificationManager.class);
                // the progress notification shares the foreground id, so it is cancelled before
                // leaving the foreground state.
                if (nm != null) nm.cancel(getNotificationId());
                stopForeground(true);
                break;
        }
    }

    /**
     * base builder on channel "logcat" with the logcat title and bug icon; the delete loop adds
     * text and progress to it.
     */
    public final NotificationCompat.Builder createNotificationBuilder() {
        NotificationCompat.Builder builder = NotificationFactory.create(this, "logcat", R.string.notification_logcat_history);
        builder.setContentTitle(getString(R.string.logcat));
        builder.setSmallIcon(R.drawable.ic_bug_24dp);
        return builder;
    }

    @Override
    public Notification createNotification() {
        return createNotificationBuilder().build();
    }

    @Override
    public int getNotificationId() {
        // shared by the foreground notification and the progress updates in onHandleIntent.
        return 3;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void createChannel(NotificationManager nm) {
        NotificationChannel channel = new NotificationChannel("logcat",
                getString(R.string.notification_channel_logcat_daemon),
                NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        if (VersionUtils.supportsBubbles()) channel.setAllowBubbles(false);
        nm.createNotificationChannel(channel);
    }
}
