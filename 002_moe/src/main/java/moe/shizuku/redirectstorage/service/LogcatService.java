/*
 * Runs a shell logcat command inside a foreground service and keeps only lines from this process,
 * from a fixed set of tags, or whose message contains "avc: ". Each kept line is appended to a
 * timestamped file and pushed to bound clients. A start clears the in-memory list, queues a file
 * open on a background handler thread, launches the command and posts a status broadcast. Because
 * all file work (open, write, close) goes through that one thread, it runs in message order. A
 * stop is also routed through that thread, which closes the file and then asks the main-thread
 * handler to drop the foreground notification and stop the service.
 */
package moe.shizuku.redirectstorage.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import moe.shizuku.redirectstorage.LogcatActivity;
import moe.shizuku.redirectstorage.LogcatCallback;
import moe.shizuku.redirectstorage.LogcatInterface;
import moe.shizuku.redirectstorage.LocalBroadcaster;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.model.LogcatEntry;
import moe.shizuku.redirectstorage.utils.LogcatCommandBuilder;
import moe.shizuku.redirectstorage.utils.NotificationUtils;
import moe.shizuku.redirectstorage.utils.ParcelableList;
import moe.shizuku.redirectstorage.utils.ShellUtils;

public class LogcatService extends Service {

    public static final String TAG = LogcatService.class.getSimpleName();

    public static final String ACTION_START_LOGCAT = "moe.shizuku.redirectstorage.action.START_LOGCAT";
    public static final String ACTION_STOP_LOGCAT = "moe.shizuku.redirectstorage.action.STOP_LOGCAT";

    /**
     * Both handlers share these codes: on the I/O handler MSG_SHUTDOWN closes the file and calls
     * kill, and on the main handler it stops the service.
     */
    private static final int MSG_SHUTDOWN = 0;
    private static final int MSG_WRITE_LINE = 1;
    private static final int MSG_OPEN_LOG_FILE = 2;
    private static final int NOTIFICATION_ID = 2;

    /**
     * Set true by startLogcat and false by stopLogcat and onDestroy; onStartCommand checks it so a
     * repeated start does not launch a second command.
     */
    private boolean running = false;

    /**
     * Set on API 24+ from the start intent's source-action extra; when true, openLogFile writes
     * into device-protected storage, which is readable before the user unlocks after a locked
     * boot.
     */
    private boolean isLockedBoot;

    /**
     * Set by openLogFile and cleared by MSG_SHUTDOWN, both on the I/O thread; the output listener
     * reads them from its own thread without a lock.
     */
    private File logFile = null;
    private PrintWriter logWriter = null;

    private final RemoteCallbackList<LogcatCallback> callbacks = new RemoteCallbackList<>();
    private final LogcatBinder binder = new LogcatBinder();

    /**
     * Every kept entry since the last start; all access synchronizes on the list itself, because
     * the listener adds while binder threads copy.
     */
    private final List<LogcatEntry> logs = new ArrayList<>();

    private volatile Handler mainHandler;
    private volatile Handler ioHandler;
    private volatile Looper ioLooper;

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread keeps file opening, writing and closing off the main thread
        // and processes them strictly in queue order.
        HandlerThread logcatThread = new HandlerThread("LogcatIOHandlerThread");
        logcatThread.start();

        ioLooper = logcatThread.getLooper();
        ioHandler = new IoHandler(ioLooper);
        mainHandler = new MainHandler(getMainLooper());
    }

    private void startForegroundNotification() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "logcat",
                    getString(R.string.notification_channel_logcat_service),
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = buildNotification();
        startForeground(NOTIFICATION_ID, builder.袖子展开());
    }

    private NotificationCompat.Builder buildNotification() {
        NotificationCompat.Builder builder = NotificationUtils.createBuilder(
                this,
                "logcat",
                R.string.notification_logcat_service_running_title,
                R.string.notification_logcat_service_running_info
        );
        builder.袖子展开(true);

        // The stop action delivers ACTION_STOP_LOGCAT back to this service, and onStartCommand
        // routes that to stopLogcat.
        builder.addAction(0, getString(R.string.action_stop), PendingIntent.getService(
                this,
                0,
                new Intent(this, LogcatService.class).setAction(ACTION_STOP_LOGCAT),
                PendingIntent.FLAG_UPDATE_CURRENT
        ));
        builder.没收透明桌子三号(PendingIntent.getActivity(
                this,
                0,
                new Intent(this, LogcatActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT
        ));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.袖子展开(-1);
        }

        return builder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when restarting a START_STICKY service, does
        // nothing and returns START_NOT_STICKY.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }

        switch (intent.getAction()) {
            case ACTION_START_LOGCAT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isLockedBoot = Intent.ACTION_LOCKED_BOOT_COMPLETED
                            .equals(intent.getStringExtra("moe.shizuku.redirectstorage.extra.SOURCE_ACTION"));
                }

                // A repeated start still refreshes isLockedBoot and returns START_STICKY, but
                // keeps the current command and file.
                if (!running) {
                    startLogcat();
                } else {
                    Log.d(TAG, "Logcat has already been running.");
                }
                return START_STICKY;
            case ACTION_STOP_LOGCAT:
                stopLogcat();
                return START_NOT_STICKY;
        }
        return START_NOT_STICKY;
    }

    private void startLogcat() {
        synchronized (logs) {
            logs.clear();
        }

        running = true;
        // The open is queued before the command starts, so the file is normally ready by the first
        // line; lines that arrive while logWriter is still null are broadcast but not written.
        ioHandler.sendEmptyMessage(MSG_OPEN_LOG_FILE);

        // Two command strings in "time" format, the first built with dump() and the second
        // without, are passed together to ShellUtils.ShellExecutor.exec; each output line reaches
        // onLine and completion reaches onFinish.
        ShellUtils.ShellExecutor.exec(new String[]{
                new LogcatCommandBuilder()
                        .format("time")
                        .dump()
                        .build(),
                new LogcatCommandBuilder()
                        .format("time")
                        .build()
        }, new ShellUtils.ShellExecutor.OutputListener() {
            @Override
            public void onLine(String line) {
                LogcatEntry t = LogcatEntry.parse(line);
                // Lines from which LogcatEntry.parse yields no time are dropped before any
                // filtering.
                if (TextUtils.isEmpty(t.getTime())) {
                    return;
                }

                // keep only lines from this process, the app's own tags and SELinux denials
                if (t.getPid() != android.os.Process.myPid()
                        && !"StorageRedirect".equals(t.getTag())
                        && !"StorageRedirectNative".equals(t.getTag())
                        && !"StorageRedirectClient".equals(t.getTag())
                        && !"StorageRedirectInject".equals(t.getTag())
                        && !"Riru".equals(t.getTag())
                        && !"StorageRedirectFO".equals(t.getTag())
                        && !t.getMessage().contains("avc: ")) {
                    return;
                }

                // If the file is not open, or an earlier open failed, another open is queued; the
                // check below still sees a null writer, so the current line is not written.
                if (logFile == null || logWriter == null) {
                    ioHandler.sendEmptyMessage(MSG_OPEN_LOG_FILE);
                }
                if (logWriter != null) {
                    // The raw line, not the parsed entry, is written with a newline added; the I/O
                    // thread appends and flushes it.
                    ioHandler.obtainMessage(MSG_WRITE_LINE, line + "\n").sendToTarget();
                }

                broadcastLog(t);
            }

            @Override
            public void onFinish(ShellUtils.ShellResult result) {
                // When the command ends on its own, the service tears down by the same path as the
                // stop action.
                stopLogcat();
            }
        });

        startForegroundNotification();

        // The status extra carries running, which is true at this point.
        LocalBroadcaster.getInstance(this)
                .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.LOGCAT_UPDATE_STATUS")
                        .putExtra("status", running));
    }

    /**
     * Returns early when both fields are already set, so the repeated open requests from onLine
     * are harmless once a file exists.
     */
    private synchronized boolean openLogFile() {
        if (logFile != null && logWriter != null) {
            return true;
        }

        File logDir;
        // During a locked boot on API 24+ the device-protected files directory is used; otherwise
        // external app files are used, falling back to internal files when external storage yields
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isLockedBoot) {
            logDir = createDeviceProtectedStorageContext().getFilesDir();
        } else {
            logDir = getExternalFilesDir(null);
            if (logDir == null) {
                logDir = getFilesDir();
            }
        }

        logDir = new File(logDir, "log");

        try {
            if (!logDir.exists() && !logDir.mkdirs()) {
                Log.e("StorageRedirectClient", "LogcatService: unable mkdirs " + logDir);
                return false;
            }

            // The name is the current date and time in English MEDIUM style plus ".log"; two
            // starts within the same second hit an existing file, createNewFile returns false, and
            // no writer is opened.
            logFile = new File(logDir, DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH
            ).format(new Date(System.currentTimeMillis())) + ".log");
            if (!logFile.createNewFile()) {
                Log.e("StorageRedirectClient", "LogcatService: unable create " + logFile);
                return false;
            }

            FileOutputStream outputStream = new FileOutputStream(logFile);
            logWriter = new PrintWriter(outputStream);

            Log.i("StorageRedirectClient", "LogcatService: writing logs to " + logFile);
        } catch (Exception ignored) {}

        return logFile != null && logWriter != null;
    }

    private void broadcastLog(LogcatEntry item) {
        synchronized (logs) {
            logs.add(item);
        }

        // beginBroadcast and finishBroadcast must be paired; a RemoteException from one client is
        // printed and the loop goes on to the rest.
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onLog(item);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private void stopLogcat() {
        // running is cleared and the status sent right away, but the I/O teardown is queued behind
        // any pending writes, so those lines are written before the file closes.
        running = false;

        LocalBroadcaster.getInstance(this)
                .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.LOGCAT_UPDATE_STATUS")
                        .putExtra("status", running));

        ioHandler.sendEmptyMessage(MSG_SHUTDOWN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting the I/O looper discards any messages still queued on it, including writes not
        // yet processed.
        running = false;

        ShellUtils.ShellExecutor.kill();

        ioLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class LogcatBinder extends LogcatInterface.LogcatInterfaceStub {
        @Override
        public boolean isRunning() throws RemoteException {
            return LogcatService.this.isRunning();
        }

        @Override
        public ParcelableList getLogs() throws RemoteException {
            // A copy is taken under the lock so that later additions cannot change the list while
            // it is being marshalled.
            synchronized (logs) {
                return new ParcelableList<>(new ArrayList<>(LogcatService.this.getLogs()));
            }
        }

        @Override
        public void registerCallback(LogcatCallback callback) throws RemoteException {
            LogcatService.this.registerCallback(callback);
        }

        @Override
        public void unregisterCallback(LogcatCallback callback) throws RemoteException {
            LogcatService.this.unregisterCallback(callback);
        }
    }

    public void registerCallback(LogcatCallback callback) {
        callbacks.register(callback);
    }

    public void unregisterCallback(LogcatCallback callback) {
        callbacks.unregister(callback);
    }

    /**
     * Returns the live list; callers must synchronize on it, as the binder does.
     */
    public List<LogcatEntry> getLogs() {
        return logs;
    }

    public boolean isRunning() {
        return running;
    }

    private class IoHandler extends Handler {

        IoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WRITE_LINE:
                    // Writes arriving after shutdown has nulled the writer are silently skipped.
                    if (logWriter != null) {
                        logWriter.append((String) msg.obj);
                        logWriter.flush();
                    }
                    break;
                case MSG_SHUTDOWN:
                    if (logWriter != null) {
                        try {
                            logWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logWriter = null;
                    }
                    if (logFile != null) {
                        try {
                            // A file of zero length, with no kept line written, is deleted rather
                            // than left behind.
                            if (logFile.length() <= 0) {
                                logFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logFile = null;
                    }

                    ShellUtils.ShellExecutor.kill();

                    // Only after the file is closed and kill has been called is the main handler
                    // told to leave the foreground and stop the service.
                    mainHandler.sendEmptyMessage(MSG_SHUTDOWN);
                    break;
                case MSG_OPEN_LOG_FILE:
                    openLogFile();
                    break;
            }
        }
    }

    private class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHUTDOWN:
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
    }
}
