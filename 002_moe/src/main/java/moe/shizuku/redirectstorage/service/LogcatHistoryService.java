/*
 * Deletes a batch of logcat history files off the main thread while showing a foreground
 * notification with id 3 on the "logcat" channel and per-file progress. Each file that is really
 * deleted is announced with a LOGCAT_HISTORY_REMOVED local broadcast carrying that file, so
 * listeners can drop it; once the loop ends the notification is cancelled and the foreground state
 * is removed.
 */
package moe.shizuku.redirectstorage.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.LocalBroadcaster;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.utils.NotificationUtils;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LogcatHistoryService extends IntentService {

    public static final String WORKER_NAME = "LogcatHistoryService";

    public LogcatHistoryService() {
        super(WORKER_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_DELETE_FILES": {
                // noinspection unchecked
                List<File> files = new ArrayList<>((ArrayList<File>) intent.getSerializableExtra("files"));
                NotificationCompat.Builder builder = NotificationUtils.newBuilder(this, "logcat", R.string.notification_logcat_history_deleting_title);
                LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(this);
                startForeground(3, builder.袖子展开());

                int count = 0;
                for (File file : files) {
                    builder.袖子展开(getString(R.string.notification_logcat_history_deleting_info, count + 1, files.size()));
                    // The maximum is size minus one, so with 3 files the bar goes 0, 1, 2 of 2
                    // while the text shows 1/3, 2/3, 3/3.
                    builder.setProgress(files.size() - 1, count, false);
                    NotificationUtils.notify(this, 3, builder);
                    // A failed delete sends no broadcast but still advances count, so progress
                    // keeps moving.
                    if (file.delete()) {
                        broadcaster.sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.LOGCAT_HISTORY_REMOVED")
                                .putExtra("files", file));
                    }
                    count++;
                }

                NotificationUtils.cancel(this, 3);
                stopForeground(true);
                break;
            }
        }
    }
}
