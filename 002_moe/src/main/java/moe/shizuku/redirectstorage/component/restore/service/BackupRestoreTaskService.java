/*
 * Runs backup and restore as a foreground service task, chosen by the intent action. Backup
 * gathers packages, observers, simple mounts, templates and app labels from the RedirectClient
 * into a BackupModel, serializes it with the shared GSON instance, XORs the bytes and writes them
 * after BackupHeader.MAGIC to the target URI. Restore parses a backup from a URI and pushes its
 * entries to the client's service for the selected user. It reports progress through
 * updateProgress, whose throttled message 1 goes to a main-thread Handler. Results reach the user
 * through notifications under id 4 and through local broadcasts to the UI.
 */
package moe.shizuku.redirectstorage.component.restore.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.Excluder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import moe.shizuku.redirectstorage.BackupData;
import moe.shizuku.redirectstorage.BackupHeader;
import moe.shizuku.redirectstorage.BroadcastUtils;
import moe.shizuku.redirectstorage.CrashReporter;
import moe.shizuku.redirectstorage.FeatureFlags;
import moe.shizuku.redirectstorage.ForegroundIntentService;
import moe.shizuku.redirectstorage.ForegroundNotifier;
import moe.shizuku.redirectstorage.HandlerCallback;
import moe.shizuku.redirectstorage.LocalBroadcaster;
import moe.shizuku.redirectstorage.MountDirsTemplate;
import moe.shizuku.redirectstorage.MountState;
import moe.shizuku.redirectstorage.NotificationBuilder;
import moe.shizuku.redirectstorage.NotificationFactory;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.RedirectClient;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.SimpleMountInfo;
import moe.shizuku.redirectstorage.StreamUtils;
import moe.shizuku.redirectstorage.component.restore.model.BackupModel;
import moe.shizuku.redirectstorage.t00;
import moe.shizuku.redirectstorage.utils.VersionUtils;

public class BackupRestoreTaskService extends ForegroundIntentService {

    public static final Gson GSON;

    static {
        // Gson configured with version 11.0
        t00 builder = new t00();
        // A copy of the builder's Excluder is changed and assigned back, leaving the original
        // instance untouched before the Gson is built.
        Excluder excluder = builder.哒哒哒.clone();
        excluder.不可以 = 11.0;
        builder.哒哒哒 = excluder;
        GSON = builder.哒哒哒();
    }

    /**
     * A snapshot of the latest progress step: the notification builder to update plus the current
     * count and the total.
     */
    public static class Progress {

        public NotificationBuilder builder;
        public int progress;
        public int total;

        public Progress(NotificationBuilder builder, int progress, int total) {
            this.builder = builder;
            this.progress = progress;
            this.total = total;
        }
    }

    public LocalBroadcaster broadcaster;

    public NotificationManager notificationManager;

    /**
     * Replaced on every updateProgress call, so only the newest snapshot is kept.
     */
    public Progress progress;
    public Handler handler;

    public BackupRestoreTaskService() {
        super("BackupRestoreTask");

        // Bound to the main looper, so HandlerCallback receives messages on the main thread
        // whichever thread posts them.
        handler = new Handler(Looper.getMainLooper(), new HandlerCallback(this));
    }

    @Override
    public void onCreate() {
        // Both fields are set before super.onCreate() runs, so they are already available to
        // anything that call reaches.
        notificationManager = getSystemService(NotificationManager.class);
        broadcaster = LocalBroadcaster.getInstance(this);
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // An intent with no action, or with an action other than RESTORE or BACKUP, does nothing.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case "moe.shizuku.redirectstorage.action.RESTORE": {
                handleRestore(intent);
                break;
            }
            case "moe.shizuku.redirectstorage.action.BACKUP": {
                handleBackup(intent);
                break;
            }
        }
    }

    private void handleBackup(Intent intent) {
        RedirectClient client = RedirectClient.getInstance();
        // Without a client the task ends with only a failure notification: no file is opened and
        // nothing is broadcast.
        if (client == null) {
            stopForeground(true);
            NotificationBuilder builder = NotificationFactory.create(this, "backup_and_restore", 2131755623);
            builder.setContentText(getString(2131755935));
            notificationManager.notify(getNotificationId(), builder.build());
            return;
        }
        Uri uri = intent.getData();
        Objects.requireNonNull(uri);
        // Everything up to the write sits in one try-with-resources, so any failure while
        // collecting, serializing or writing closes the stream and takes the catch path below.
        try (OutputStream os = getContentResolver().openOutputStream(uri)) {
            if (os == null) {
                throw new IOException("Cannot open output stream");
            }

            List<RedirectPackageInfo> redirectPackages = client.getRedirectPackages(8, -1);
            List<ObserverInfo> observers;
            try {
                observers = client.service.getObservers(null, -1).list;
            } catch (RemoteException e) {
                // always throws
                RedirectClient.rethrowRemoteException(e);
                // This line is never reached, since the call above throws. It tells the compiler
                // the branch ends here, which keeps observers definitely assigned after the catch.
                throw null;
            }
            List<SimpleMountInfo> simpleMounts;
            try {
                simpleMounts = client.service.getSimpleMounts(null, 0, -1).list;
            } catch (RemoteException e) {
                RedirectClient.rethrowRemoteException(e);
                throw null;
            }

            PackageManager pm = getPackageManager();
            Map<String, String> packageLabels = new ArrayMap<>();
            // Labels are keyed by package name and the first entry wins, so a package listed for
            // several users is labelled once. A label that fails to load is logged and left out,
            // and the backup goes on.
            for (RedirectPackageInfo i : redirectPackages) {
                if (!packageLabels.containsKey(i.packageName)) {
                    try {
                        String label = i.packageInfo.applicationInfo.loadLabel(pm).toString();
                        packageLabels.put(i.packageName, label);
                    } catch (Throwable e) {
                        Log.w("StorageRedirectClient", "loadLabel " + i.packageName + " " + i.mountState, e);
                    }
                }
            }

            BackupModel backupData = new BackupModel();
            backupData.serverVersion = client.getServerVersion();
            backupData.redirectPackage = redirectPackages;
            backupData.observers = observers;
            backupData.simpleMounts = simpleMounts;
            backupData.defaultRedirectTarget = client.getDefaultRedirectTarget();
            backupData.mountDirectoriesTemplates = client.getMountDirsTemplates(true);
            backupData.packageLabels = packageLabels;

            // the JSON is stored with every byte XOR-ed with 1, behind a header
            byte[] bytes = GSON.toJson(backupData).getBytes(StandardCharsets.UTF_8);
            // For example, the JSON text {} is the bytes 0x7B 0x7D and is stored as 0x7A 0x7C;
            // applying the same XOR again gives back the text.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ (byte) 1);
            }

            // The header and payload are joined in memory first, so the output stream gets a
            // single write of the whole file.
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            temp.write(BackupHeader.MAGIC);
            temp.write(bytes);

            os.write(temp.toByteArray());
        } catch (Exception e) {
            // Any exception here turns the result into a failure notification carrying the
            // exception text, and no finished broadcast is sent.
            Log.w("StorageRedirectClient", "handleBackup", e);
            NotificationBuilder builder = NotificationFactory.create(this, "backup_and_restore", 2131755623);
            builder.setContentText(getString(2131755912, Objects.toString(e, "unknown")));
            stopForeground(true);
            notificationManager.notify(getNotificationId(), builder.build());
            return;
        }
        // This point is reached only after a full write; the display name of the chosen document
        // is then looked up for the success message.
        stopForeground(true);

        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            // With no cursor or no row, the backup file stays written but no success notification
            // or BACKUP_FINISHED broadcast is sent.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                String name = cursor.getString(index);
                String message = getString(2131755624, name);
                NotificationBuilder builder = NotificationFactory.create(this, "backup_and_restore", 2131755625);
                builder.setContentText(message);
                notificationManager.notify(getNotificationId(), builder.build());
                broadcaster.send(new Intent("moe.shizuku.redirectstorage.action.BACKUP_FINISHED").putExtra("message", message));
            }
        }
    }

    private void handleRestore(Intent intent) {
        // When this feature check fails the task returns at once, with no notification and no
        // broadcast to the dialog.
        if (!FeatureFlags.isEnabled(false, 1)) {
            return;
        }
        // This builder is both the foreground notification and the one handed to each
        // updateProgress call.
        NotificationBuilder builder = NotificationFactory.create(this, "backup_and_restore", 2131755734);
        builder.setProgress(1, 0, true);
        ForegroundNotifier.startForeground(this, getNotificationId(), builder.build());

        RedirectClient client = RedirectClient.getInstance();
        if (client == null) {
            stopForeground(true);
            NotificationBuilder builder2 = NotificationFactory.create(this, "backup_and_restore", 2131755731);
            builder2.setContentText(getString(2131755935));
            notificationManager.notify(getNotificationId(), builder2.build());
            // WHAT -1 is the value sent on each failure path; the finished path sends 1.
            broadcaster.send(new Intent("moe.shizuku.redirectstorage.action.UPDATE_RESTORE_DIALOG_UI").putExtra("moe.shizuku.redirectstorage.extra.WHAT", -1));
            return;
        }

        // Unlike backup, the source URI comes from the DATA extra, not from intent.getData().
        Uri uri = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.DATA");
        BackupData.ContentSelector contentSelector = intent.getParcelableExtra("moe.shizuku.redirectstorage.extra.CONTENT_SELECTOR");
        Objects.requireNonNull(uri);
        Objects.requireNonNull(contentSelector);

        BackupData data = null;
        // Any failure while opening, reading or parsing is only printed, which leaves data null
        // for the check below.
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            Objects.requireNonNull(is);
            data = BackupData.fromJson(StreamUtils.readToString(is));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Unreadable or unparsable input ends with a failure report. Pending message 1 is dropped before the
        // cancel, so no queued progress update is left behind.
        if (data == null) {
            stopForeground(true);
            handler.removeMessages(1);
            notificationManager.cancel(getNotificationId());
            broadcaster.send(new Intent("moe.shizuku.redirectstorage.action.UPDATE_RESTORE_DIALOG_UI").putExtra("moe.shizuku.redirectstorage.extra.WHAT", -1));
            return;
        }

        // Templates are applied first, whatever the selector's user or settings choice, and they
        // are not counted in the progress total.
        List<MountDirsTemplate> mountDirsTemplates = data.getMountDirsTemplates();
        if (mountDirsTemplates != null) {
            for (MountDirsTemplate template : mountDirsTemplates) {
                try {
                    client.updateMountDirsTemplate(template);
                } catch (Throwable th) {
                    // A failed entry is logged and reported and the loop moves on to the next one;
                    // every restored item below follows the same pattern.
                    Log.w("StorageRedirectClient", "handleRestore", th);
                    CrashReporter.report(th, "handleRestore: updateMountDirsTemplate");
                }
            }
        }

        List<RedirectPackageInfo> redirectPackages = data.getRedirectPackagesForUser(contentSelector.userId);
        List<ObserverInfo> observers = data.getObserversForUser(contentSelector.userId);
        List<SimpleMountInfo> simpleMounts = data.getSimpleMountsForUser(contentSelector.userId);

        int total = 0;
        int current = 0;

        // A userId of -1 skips all three lists, so none of them is counted or restored. Example:
        // userId 0 with 3 packages, 2 observers, 1 mount and includeSettings gives a total of 7,
        // and the settings step reports 7 of 7. With userId -1 and settings only, the total is 1.
        if (contentSelector.userId != -1) {
            total += redirectPackages.size();
            total += observers.size();
            total += simpleMounts.size();
        }
        if (contentSelector.includeSettings) {
            total += 1;
        }

        if (contentSelector.userId != -1) {
            for (RedirectPackageInfo i : redirectPackages) {
                // Progress is bumped before the call, so the count includes the item being sent
                // even if that item then fails.
                updateProgress(builder, ++current, total);

                // Each entry is marked RESTORING before it is sent to the service; observers and
                // simple mounts below are handled the same way.
                i.mountState = MountState.RESTORING;

                try {
                    try {
                        client.service.addRedirectPackage(i, 8);
                    } catch (RemoteException e) {
                        RedirectClient.rethrowRemoteException(e);
                        throw null;
                    }
                } catch (Throwable th) {
                    Log.w("StorageRedirectClient", "handleRestore", th);
                    CrashReporter.report(th, "handleRestore: addRedirectPackage");
                }
            }
            for (ObserverInfo i : observers) {
                updateProgress(builder, ++current, total);

                i.mountState = MountState.RESTORING;

                try {
                    try {
                        client.service.updateObserver(i, 0);
                    } catch (RemoteException e) {
                        RedirectClient.rethrowRemoteException(e);
                        throw null;
                    }
                } catch (Throwable th) {
                    Log.w("StorageRedirectClient", "handleRestore", th);
                    CrashReporter.report(th, "handleRestore: updateObserver");
                }
            }
            for (SimpleMountInfo i : simpleMounts) {
                updateProgress(builder, ++current, total);

                i.mountState = MountState.RESTORING;

                try {
                    try {
                        client.service.updateSimpleMount(i, 48);
                    } catch (RemoteException e) {
                        RedirectClient.rethrowRemoteException(e);
                        throw null;
                    }
                } catch (Throwable th) {
                    Log.w("StorageRedirectClient", "handleRestore", th);
                    CrashReporter.report(th, "handleRestore: updateSimpleMount");
                }
            }
        }
        if (contentSelector.includeSettings) {
            // The settings step counts once even when the default target is null and nothing is
            // sent.
            updateProgress(builder, ++current, total);

            String defaultRedirectTarget = data.getDefaultRedirectTarget();
            if (defaultRedirectTarget != null) {
                try {
                    try {
                        client.service.setDefaultRedirectTarget(defaultRedirectTarget);
                    } catch (RemoteException e) {
                        RedirectClient.rethrowRemoteException(e);
                        throw null;
                    }
                } catch (Throwable th) {
                    Log.w("StorageRedirectClient", "handleRestore", th);
                    CrashReporter.report(th, "handleRestore: setDefaultRedirectTarget");
                }
            }
        }
        // The same teardown as in the unparsable-input case runs here before the success
        // broadcasts, whichever individual entries failed along the way.
        stopForeground(true);
        handler.removeMessages(1);
        notificationManager.cancel(getNotificationId());

        broadcaster.send(new Intent("moe.shizuku.redirectstorage.action.UPDATE_RESTORE_DIALOG_UI").putExtra("moe.shizuku.redirectstorage.extra.WHAT", 1));
        BroadcastUtils.send("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_HOME", broadcaster);
        // The clear-list request is sent only when the refresh-list send returns false.
        if (!broadcaster.send(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST"))) {
            BroadcastUtils.send("moe.shizuku.redirectstorage.action.REQUEST_CLEAR_APP_LIST", broadcaster);
        }
    }

    public final void updateProgress(NotificationBuilder builder, int progress, int total) {
        this.progress = new Progress(builder, progress, total);
        // At most one message 1 is queued at a time. Example: three calls within 100 ms store
        // progress 1, then 2, then 3 but post only the first message, which fires about 300 ms
        // after the first call while the field holds 3 of total.
        if (!handler.hasMessages(1)) {
            handler.sendMessageDelayed(Message.obtain(handler, 1), 300);
        }
    }

    @Override
    public Notification createForegroundNotification() {
        // A generic notification on the same channel; restore posts its own notification with a
        // different title resource under the same id.
        NotificationBuilder builder = NotificationFactory.create(this, "backup_and_restore", 2131755626);
        builder.setProgress(1, 0, true);
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void createNotificationChannel(NotificationManager manager) {
        // The channel has low importance, with lights, vibration and, from Android Q, bubbles all
        // turned off. Its id matches every NotificationFactory.create call in this class.
        NotificationChannel channel = new NotificationChannel("backup_and_restore",
                getString(2131755627),
                NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);
        if (VersionUtils.isAtLeastQ()) {
            channel.setAllowBubbles(false);
        }
        manager.createNotificationChannel(channel);
    }

    @Override
    public int getNotificationId() {
        // One id is shared by the foreground, progress and result notifications, so each post or
        // cancel acts on the same slot.
        return 4;
    }
}
