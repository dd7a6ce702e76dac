/*
 * Runs as a foreground service that installs a native starter binary, launches it through a shell
 * session, then waits for the resulting service to answer. onStartCommand either starts a
 * ten-second CountdownTask, which watches for the service and posts CountdownEndRunnable when time
 * runs out, or calls installAndRunStarter directly. The shell callback reports each output line
 * and the exit code by local broadcast, and on a zero exit it starts AliveCheckTask. The worker
 * threads pass follow-up work to the main-thread handler. The static rootSessionActive flag, set
 * before the shell runs and cleared in onDestroy, makes later start commands return early.
 */
package moe.shizuku.redirectstorage.component.starter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import moe.shizuku.redirectstorage.AbiUtils;
import moe.shizuku.redirectstorage.ActionRunnable;
import moe.shizuku.redirectstorage.ApiCompat;
import moe.shizuku.redirectstorage.AppPrefs;
import moe.shizuku.redirectstorage.CountdownEndRunnable;
import moe.shizuku.redirectstorage.DispatchRunnable2;
import moe.shizuku.redirectstorage.FileNameMatcher;
import moe.shizuku.redirectstorage.InstallPaths;
import moe.shizuku.redirectstorage.LocaleService;
import moe.shizuku.redirectstorage.MultiTaskRunnable;
import moe.shizuku.redirectstorage.NotificationHelper;
import moe.shizuku.redirectstorage.OldDexFileFilter;
import moe.shizuku.redirectstorage.ServiceClient;
import moe.shizuku.redirectstorage.ShellProcess;
import moe.shizuku.redirectstorage.ShellSession;
import moe.shizuku.redirectstorage.StartFailedRunnable;
import moe.shizuku.redirectstorage.SystemPropsUtil;

public class StarterService extends LocaleService {

    /**
     * True from the moment the shell command is issued until onDestroy; while it is set,
     * onStartCommand only broadcasts exit code -99 and does nothing else.
     */
    public static boolean rootSessionActive;

    /** Whether the service answered since the last start. */
    public static boolean running;

    /**
     * Threads running the two polling tasks below, kept so that a later start or a cancel can
     * interrupt them.
     */
    public Thread aliveCheckThread;
    public Thread countdownThread;

    public NotificationCompat.Builder notificationBuilder;

    public ShellSession shell;
    public Handler handler;
    /**
     * Copied from the FROM_UI extra on each start; when true it skips the countdown and adds
     * --from-ui to the starter command.
     */
    public boolean fromUi;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        // Handler on the main looper; the worker threads post their results through it so that
        // follow-up work runs on the main thread.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }

        NotificationManager nm = getSystemService(NotificationManager.class);
        // Notification channels exist only from Android O, so older versions skip this and instead
        // get a low priority set on the builder below.
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(2131820702);
            NotificationChannel channel = new NotificationChannel("starter", name, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            if (SystemPropsUtil.isQOrLater()) {
                ApiCompat.disableBubbles(channel);
            }
            nm.createNotificationChannel(channel);
        }

        final NotificationCompat.Builder b;
        // The delayed_boot preference, true when unset, chooses between the countdown notification
        // with a Cancel action and a plain one; onStartCommand reads the same preference to decide
        // whether to count down.
        if (AppPrefs.getPreferences().getBoolean("delayed_boot", true)) {
            b = NotificationHelper.create(2131821249, this, "starter");
            b.setContentText(getResources().getQuantityString(2131755022, 10, 10));
            // Countdown progress: 10 steps, starting at 0
            b.setProgress(10, 0, false);
            b.setShowWhen(false);
            Intent cancelIntent = new Intent(this, StarterService.class).setAction("moe.shizuku.redirectstorage.action.CANCEL");

            String title = getString(android.R.string.cancel);
            // The Cancel button starts this service again with the CANCEL action, which
            // onStartCommand handles by interrupting the countdown and stopping.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
            b.addAction(new NotificationCompat.Action(0, title, pendingIntent));
            b.setOngoing(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                b.setPriority(-1);
            }
        } else {
            b = NotificationHelper.create(2131821250, this, "starter");
            b.setContentText(getString(2131821256));
            b.setOngoing(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                b.setPriority(-1);
            }
        }
        notificationBuilder = b;
        // Posts notification id 1 and makes the service foreground; stopStarterService later
        // cancels this same id.
        startForeground(1, notificationBuilder.build());

        shell = new ShellSession();
    }

    @Override
    public final void onDestroy() {
        // Clears the flag first so the next start command is accepted; the closed flag stops a
        // second close from running, and any error from close is ignored.
        rootSessionActive = false;
        ShellSession session = shell;
        if (!session.closed) {
            session.closed = true;
            try {
                ShellProcess process = session.process;
                if (process != null) {
                    process.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is logged as an error and the service stops; START_NOT_STICKY keeps the
        // system from restarting it.
        if (intent == null) {
            Log.wtf("StorageRedirectClient", "onStartCommand intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }

        if ("moe.shizuku.redirectstorage.action.CANCEL".equals(intent.getAction())) {
            // Interrupting the sleeping countdown makes its run return without posting the end
            // runnable; then the service stops and its notification is cancelled.
            if (countdownThread != null && !countdownThread.isInterrupted())
                countdownThread.interrupt();
            stopStarterService();
            return START_NOT_STICKY;
        }

        // A start command that arrives while a starter shell is active is refused with a broadcast
        // carrying code -99.
        if (rootSessionActive) {
            Log.i("StorageRedirectClient", "rootSession is not null. skip onStartCommand");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_EXIT").putExtra("moe.shizuku.redirectstorage.extra.CODE", -99));
            return START_REDELIVER_INTENT;
        }

        fromUi = intent.getBooleanExtra("moe.shizuku.redirectstorage.extra.FROM_UI", false);

        // Example: with delayed_boot unset and no FROM_UI extra, the countdown runs; with FROM_UI
        // true or delayed_boot false, installation starts at once.
        if (AppPrefs.getPreferences().getBoolean("delayed_boot", true) && !fromUi) {
            if (countdownThread != null && !countdownThread.isInterrupted())
                countdownThread.interrupt();
            countdownThread = new Thread(new CountdownTask());
            countdownThread.start();
        } else {
            installAndRunStarter();
        }

        // START_REDELIVER_INTENT makes the system restart the service with this same intent if it
        // is killed before stopping.
        return START_REDELIVER_INTENT;
    }

    /** The service answered: the starter's work is done, so it stops with its notification. */
    public final void refreshState() {
        running = true;
        stopStarterService();
    }

    /**
     * Stops the service and also cancels notification id 1, the one that startForeground posted.
     */
    public final void stopStarterService() {
        stopSelf();
        final NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            nm.cancel(1);
        }
    }

    public final class CountdownTask implements Runnable {

        public int remainingSeconds;

        public StarterService getService() {
            return StarterService.this;
        }

        @Override
        public final void run() {
            Log.i("StorageRedirectClient", "StartCountdown: Countdown start!");
            // Counts down from 10: each pass checks once for the service, sleeps a second and
            // posts a progress step, so there are at most ten checks, about ten seconds, before
            // CountdownEndRunnable is posted.
            remainingSeconds = 10;

            while (remainingSeconds > 0) {
                ServiceClient client = ServiceClient.getInstance();
                int v = -1;
                try {
                    // A missing client or an exception from getVersion leaves v at -1; only the
                    // exact value 355 ends the countdown early.
                    v = client != null ? client.getVersion() : -1;
                } catch (Throwable ignored) {
                }

                if (client != null && v == 355) {
                    Log.i("StorageRedirectClient", "StartCountdown: service detected. Finish");
                    LocalBroadcastManager.getInstance(StarterService.this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.SERVER_STARTED"));
                    handler.post(new MultiTaskRunnable(5, StarterService.this));
                    return;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }

                // One progress update per elapsed second, handed to the main thread.
                handler.post(new ActionRunnable(6, this));
                remainingSeconds -= 1;
            }

            handler.post(new CountdownEndRunnable(10, this));
        }
    }

    public final class AliveCheckTask implements Runnable {

        @Override
        public final void run() {
            Log.i("StorageRedirectClient", "CheckServiceAliveTask: Start checking...");
            long start = System.currentTimeMillis();

            // Polls every 500 ms for up to 30 seconds, about 60 checks; unlike the countdown, any
            // non-null client counts, with no version check.
            while (System.currentTimeMillis() - start <= 30 * 1000) {
                ServiceClient client = ServiceClient.getInstance();
                if (client != null) {
                    Log.i("StorageRedirectClient", "CheckServiceAliveTask: service detected. Finish");
                    LocalBroadcastManager.getInstance(StarterService.this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.SERVER_STARTED"));
                    handler.post(new MultiTaskRunnable(5, StarterService.this));
                    return;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }
            Log.i("StorageRedirectClient", "CheckServiceAliveTask: Timed out. Finish");
            handler.post(new DispatchRunnable2(5, StarterService.this));
        }
    }

    public final void installAndRunStarter() {
        Context context = this;
        // Before the user unlocks on Android N and later, credential storage can't be read, so the
        // device-protected files directory is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Use device-protected storage while the user is still locked
            UserManager um = getSystemService(UserManager.class);
            boolean unlocked = um != null && um.isUserUnlocked();
            if (!unlocked) {
                context = createDeviceProtectedStorageContext();
            }
        }
        File targetDir = context.getFilesDir();
        // Static paths shared with other code; for example, a files dir of /x/files gives a
        // starterPath of /x/files/starter.
        InstallPaths.baseDir = targetDir.getAbsolutePath();
        InstallPaths.starterPath = InstallPaths.baseDir + "/starter";

        Collection<String> allowVersions = Collections.singletonList("daemon");
        Log.v("StorageRedirectClient", "Cleaning old server dex");
        // listFiles returns null if the directory can't be read, and that becomes an empty array;
        // a listed file is kept only if the matcher built from it accepts the name daemon,
        // otherwise it is deleted, and a failed delete is only logged.
        for (File file : Optional.ofNullable(targetDir.listFiles(new OldDexFileFilter())).orElse(new File[0])) {
            if (!allowVersions.stream().anyMatch(new FileNameMatcher(file))) {
                if (!file.delete()) {
                    Log.v("StorageRedirectClient", "Failed to clean " + file.getAbsolutePath() + ". Ignored.");
                }
            }
        }

        // Copy the starter, daemon and helper binaries for the primary ABI into the files dir

        String baseArch = AbiUtils.getPrimaryAbi(this);

        boolean installed = true;
        // The &= operator evaluates every call, so all three binaries are tried even after one
        // fails; installed ends true only if all three calls return true.
        installed &= InstallPaths.installIfNeeded(this, baseArch + File.separator + "starter", new File(targetDir, "starter"));
        installed &= InstallPaths.installIfNeeded(this, baseArch + File.separator + "daemon", new File(targetDir, "daemon"));
        installed &= InstallPaths.installIfNeeded(this, baseArch + File.separator + "libhelper.so", new File(targetDir, "libhelper.so"));

        // On failure the starter is not run and rootSessionActive stays false, so a later start
        // can try again.
        if (!installed) {
            handler.post(new StartFailedRunnable(2, this));
            return;
        }

        // Set before execute so that start commands arriving while the shell runs are refused.
        rootSessionActive = true;
        NotificationCompat.Builder b = NotificationHelper.create(2131821250, this, "starter");
        b.setContentText(getString(2131821257));
        NotificationHelper.postNotification(this, b);

        // Example: baseDir /x/files with fromUi true gives "/x/files/starter --bin-path=/x/files
        // --from-ui".
        shell.execute(new String[]{
                String.format("%s --bin-path=%s%s", InstallPaths.starterPath, InstallPaths.baseDir, fromUi ? " --from-ui" : "")
        }, new ShellSession.ShellCallback() {
            @Override
            public void onOutput(String output) {
                if (output.startsWith("info: storage_redirect started. ")) {
                    // Touch the service client once the daemon reports it started
                    ServiceClient.getInstance();
                }
                // Every output line, the start marker included, is forwarded as a STARTER_LINE
                // broadcast with the text in EXTRA_TEXT.
                LocalBroadcastManager.getInstance(StarterService.this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_LINE").putExtra(Intent.EXTRA_TEXT, output));
            }

            @Override
            public void onExit(int exitCode) {
                Log.i("StorageRedirectClient", "onCommandResult: exitCode=" + exitCode);
                // An exit code of 0 posts the success notification, broadcasts code 0 and starts a
                // fresh AliveCheckTask to wait for the service.
                if (exitCode == 0) {
                    NotificationCompat.Builder b = NotificationHelper.create(2131821250, StarterService.this, "starter");
                    b.setContentText(getString(2131821258));
                    NotificationHelper.postNotification(StarterService.this, b);
                    LocalBroadcastManager.getInstance(StarterService.this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_EXIT").putExtra("moe.shizuku.redirectstorage.extra.CODE", exitCode));
                    if (aliveCheckThread != null) {
                        aliveCheckThread.interrupt();
                    }
                    aliveCheckThread = new Thread(new AliveCheckTask());
                    aliveCheckThread.start();
                } else {
                    // Any non-zero exit stops the service; sessionState is read while holding the
                    // ShellSession class lock.
                    stopSelf();

                    boolean active;
                    synchronized (ShellSession.class) {
                        active = ShellSession.sessionState.isActive();
                    }

                    // With an active session and any code other than Integer.MIN_VALUE, for
                    // example exit 1, the formatted error is shown and 1 is broadcast; otherwise a
                    // generic failure is shown and -1 is broadcast.
                    if (active && exitCode != Integer.MIN_VALUE) {
                        String errorMsg = getString(2131821254, exitCode);
                        NotificationCompat.Builder b = NotificationHelper.create(2131821251, StarterService.this, "starter");
                        b.setContentText(errorMsg);
                        // The expanded view shows the error as big text, which the style shortens
                        // to its limit.
                        b.setStyle(new NotificationCompat.BigTextStyle().bigText(errorMsg));
                        NotificationHelper.postNotification(StarterService.this, b);
                        LocalBroadcastManager.getInstance(StarterService.this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_EXIT").putExtra("moe.shizuku.redirectstorage.extra.CODE", exitCode));
                    } else {
                        NotificationCompat.Builder b = NotificationHelper.create(2131821251, StarterService.this, "starter");
                        b.setContentText(getString(2131821253));
                        NotificationHelper.postNotification(StarterService.this, b);
                        LocalBroadcastManager.getInstance(StarterService.this).sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.STARTER_EXIT").putExtra("moe.shizuku.redirectstorage.extra.CODE", -1));
                    }
                }
            }
        });
    }
}
