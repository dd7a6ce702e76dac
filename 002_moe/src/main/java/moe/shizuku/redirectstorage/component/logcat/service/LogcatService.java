/*
 * captures device logs by running "logcat -v threadtime" through a ShellSession while a start is
 * active, keeps entries in logLines, writes text to a timestamped file and hands batches of
 * entries to remote callbacks bound through ServiceBinder. START_LOGCAT resets state, queues
 * message 2 to open the file on the IO thread, starts the shell and enters the foreground;
 * STOP_LOGCAT clears running and queues message 0, which closes the file, stops the shell and then
 * asks the main handler to stop the service. Message 1 appends pendingLog to the file, and message
 * 3 sends entries from position onward in chunks, rescheduling itself every 300 ms while entries
 * remain. File fields are guarded by the service lock when opening, and logLines by its own lock
 * when batching.
 */
package moe.shizuku.redirectstorage.component.logcat.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import moe.shizuku.redirectstorage.ILogcatService;
import moe.shizuku.redirectstorage.LogBatch;
import moe.shizuku.redirectstorage.LogEntry;
import moe.shizuku.redirectstorage.LogcatCallback;
import moe.shizuku.redirectstorage.SystemInfoProvider;
import moe.shizuku.redirectstorage.LocaleService;
import moe.shizuku.redirectstorage.NotificationFactory;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.ShellSession;
import moe.shizuku.redirectstorage.component.logcat.LogcatActivity;
import moe.shizuku.redirectstorage.utils.VersionUtils;

public class LogcatService extends LocaleService {

    public static final int DEFAULT_ARG = 0;

    /**
     * created in onCreate on the main thread and read later from binder calls, hence volatile.
     */
    public volatile Handler ioHandler;
    public volatile Handler mainHandler;

    public volatile Looper ioLooper;

    public ShellSession shell;

    public boolean running = false;
    /**
     * true when the start came from locked boot; message 2 then writes to device-protected
     * storage.
     */
    public boolean lockedBoot;

    public File logFile = null;
    public PrintWriter logWriter = null;

    public final RemoteCallbackList<LogcatCallback> callbacks = new RemoteCallbackList<>();
    public final ServiceBinder binder = new ServiceBinder();
    /**
     * entries handed to callbacks by message 3, which reads them under this list's lock.
     */
    public final LinkedList<LogEntry> logLines = new LinkedList<>();

    /**
     * index of the next entry message 3 will send; it grows by each batch's size and clients can
     * move it through setPosition.
     */
    public int position = 0;

    /**
     * text waiting for message 1, which writes it and swaps in a fresh builder.
     */
    public StringBuilder pendingLog = new StringBuilder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // file writes and batch delivery run on this thread, off the main thread; onDestroy quits
        // its looper.
        HandlerThread thread = new HandlerThread("LogcatIOHandlerThread");
        thread.start();
        this.ioLooper = thread.getLooper();
        this.ioHandler = new IoHandler(ioLooper);
        this.mainHandler = new MainHandler(getMainLooper());
        this.shell = new ShellSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // running is cleared and the shell stopped before the IO looper quits.
        running = false;
        shell.stop();
        ioLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }

        switch (intent.getAction()) {
            case "moe.shizuku.redirectstorage.action.START_LOGCAT":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // lockedBoot is set only when the SOURCE_ACTION extra equals
                    // LOCKED_BOOT_COMPLETED; below N it keeps its previous value, false by
                    // default.
                    lockedBoot = Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getStringExtra("moe.shizuku.redirectstorage.extra.SOURCE_ACTION"));
                }

                // a start while already running only refreshes lockedBoot and stays sticky;
                // entries and position are reset only on a fresh start.
                if (!running) {
                    logLines.clear();
                    position = 0;

                    running = true;
                    System.currentTimeMillis();
                    // opening the file is queued on the IO thread before the shell starts
                    // producing output.
                    ioHandler.sendEmptyMessage(2);
                    shell.execute(new String[]{"logcat -v threadtime"}, new LogcatShellCallback(this));

                    NotificationManager nm = getSystemService(NotificationManager.class);
                    // on O and later the channel has to exist before startForeground posts the
                    // notification.
                    if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("logcat",
                                getString(R.string.notification_channel_logcat_daemon),
                                NotificationManager.IMPORTANCE_LOW);
                        channel.setShowBadge(false);
                        if (VersionUtils.supportsBubbles()) channel.setAllowBubbles(false);
                        nm.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder builder = NotificationFactory.create(this, "logcat", R.string.notification_logging);
                    builder.setSmallIcon(R.drawable.ic_bug_24dp);
                    builder.setOngoing(true);
                    builder.setContentTitle(getString(R.string.logcat));
                    String stopText = getString(R.string.action_stop_logging);
                    // the stop action sends STOP_LOGCAT back to this service, which ends up in
                    // stopLogging.
                    Intent stopIntent = new Intent(this, LogcatService.class).setAction("moe.shizuku.redirectstorage.action.STOP_LOGCAT");
                    PendingIntent pi = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
                    builder.addAction(0, stopText, pi);
                    builder.setContentIntent(PendingIntent
                            .getActivity(this, 0, new Intent(this, LogcatActivity.class),
                                    PendingIntent.FLAG_IMMUTABLE));
                    // below N there are no channels, so low priority stands in for the channel
                    // importance.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        builder.setPriority(Notification.PRIORITY_LOW);
                    }

                    startForeground(2, builder.build());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.LOGCAT_UPDATE_STATUS")
                            .putExtra("status", running));
                }

                return START_STICKY;
            case "moe.shizuku.redirectstorage.action.STOP_LOGCAT":
                stopLogging();
                return START_NOT_STICKY;
        }

        return START_NOT_STICKY;
    }

    /**
     * clears running and broadcasts the false status right away; closing the file and stopping the
     * shell then run on the IO thread, and the service stops itself on the main thread afterwards.
     */
    public final void stopLogging() {
        running = false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.LOGCAT_UPDATE_STATUS")
                .putExtra("status", running));
        ioHandler.sendEmptyMessage(0);
    }

    public class ServiceBinder extends ILogcatService.ILogcatServiceStub {

        @Override
        public void registerCallback(LogcatCallback callback) {
            callbacks.register(callback);
            // a new client gets its first batch 300 ms later; the hasMessages check keeps a second
            // update chain from starting next to a pending one.
            if (!ioHandler.hasMessages(3)) {
                ioHandler.sendEmptyMessageDelayed(3, 300);
            }
        }

        @Override
        public void unregisterCallback(LogcatCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        /**
         * the index must lie within 0..logLines.size(), since message 3 opens a list iterator at
         * it.
         */
        @Override
        public void setPosition(int index) {
            position = index;
        }
    }

    public class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // reached from message 0 once the IO thread has closed the file and stopped
                    // the shell.
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
    }

    public class IoHandler extends Handler {

        public IoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // opens a file only when none is open; any failure returns with logWriter still
                // null, so message 1 writes nothing.
                case 2: // Start
                    synchronized (LogcatService.this) {
                        if (logFile == null || logWriter == null) {
                            File filesDir;
                            // before unlock only device-protected storage is available, so a
                            // locked-boot start writes there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && lockedBoot) {
                                filesDir = createDeviceProtectedStorageContext().getFilesDir();
                            } else {
                                filesDir = getExternalFilesDir(null);
                                // external storage may be unavailable, in which case the internal
                                // files dir is used.
                                if (filesDir == null) {
                                    filesDir = getFilesDir();
                                }
                            }
                            File logDir = new File(filesDir, "log");

                            try {
                                if (!logDir.exists() && !logDir.mkdirs()) {
                                    Log.e("StorageRedirectClient", "LogcatService: unable mkdirs " + logDir);
                                    return;
                                }

                                // the file name is the current date and time in English MEDIUM
                                // format plus ".log", so two starts within the same second produce
                                // the same name.
                                String time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH)
                                        .format(new Date(System.currentTimeMillis()));
                                logFile = new File(logDir, time + ".log");
                                // createNewFile returns false for an existing file, and that start
                                // then logs nothing to disk.
                                if (!logFile.createNewFile()) {
                                    Log.e("StorageRedirectClient", "LogcatService: unable create " + logFile);
                                    return;
                                }

                                logWriter = new PrintWriter(new FileOutputStream(logFile));
                                Log.i("StorageRedirectClient", "LogcatService: writing logs to " + logFile);

                                // each file begins with the system info dump and a blank line
                                // before any log text.
                                String dump = new SystemInfoProvider(LogcatService.this).buildInfo().toString();

                                logWriter.write(dump);
                                logWriter.write('\n');
                                logWriter.write('\n');

                                logWriter.flush();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    break;
                // fields are nulled after closing so the next start opens a new file instead of
                // reusing a closed writer.
                case 0: // Stop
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
                            // a file with zero bytes is deleted rather than kept in the history.
                            if (logFile.length() <= 0) {
                                logFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logFile = null;
                    }

                    shell.stop();

                    mainHandler.sendEmptyMessage(0);
                    break;
                // when no writer is open the buffer is left as it is.
                case 1: // Write logs
                    if (logWriter != null) {
                        logWriter.append(pendingLog.toString());
                        logWriter.flush();
                        pendingLog = new StringBuilder();
                    }
                    break;
                case 3: // Update
                    synchronized (logLines) {
                        if (logLines.isEmpty()) {
                            // with no entries the update chain ends here without rescheduling.
                            return;
                        }

                        List<LogEntry> lines = new ArrayList<>(10000 /* Log line counts per callback */);
                        ListIterator<LogEntry> iterator = logLines.listIterator(position);
                        int index = 0;
                        boolean hasMore = true;
                        // collects up to 10000 entries from position; with 25000 entries and
                        // position 0, batches of 10000, 10000 and 5000 go out 300 ms apart and
                        // position ends at 25000. If exactly 10000 remain, the loop ends by count
                        // with hasMore true, so one more run sends an empty batch and stops.
                        do {
                            if (!iterator.hasNext()) {
                                hasMore = false;
                                break;
                            }
                            lines.add(iterator.next());
                        } while (++index != 10000);
                        position += index;

                        LogBatch logBatch = new LogBatch(lines);
                        // beginBroadcast must be paired with finishBroadcast; a RemoteException
                        // from one client is printed and the remaining clients still receive the
                        // batch.
                        int N = callbacks.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            try {
                                callbacks.getBroadcastItem(i).onLogs(logBatch);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        callbacks.finishBroadcast();

                        if (hasMore) ioHandler.sendEmptyMessageDelayed(3, 300);
                    }
                    break;
            }
        }
    }
}
