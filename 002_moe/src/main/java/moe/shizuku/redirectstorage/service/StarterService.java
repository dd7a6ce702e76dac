/*
 * A foreground service that runs a root shell command and then polls until
 * LicenseState.getInstance() returns non-null, showing progress in notification id 1 and sending
 * local broadcasts along the way. onStartCommand either starts RootCountdown, a ten-second thread
 * that leads into startStarter, or calls startStarter directly. startStarter checks the paths and
 * root access, runs buildCommands() in a shell, and starts RootWaiter when the shell exits with
 * code 0. The worker threads never touch notifications or the service directly; they post that
 * work to the main-thread handler. onDestroy clears the static running flag and closes the shell.
 */
package moe.shizuku.redirectstorage.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.LicenseState;
import moe.shizuku.redirectstorage.AppSettings;
import moe.shizuku.redirectstorage.LocalBroadcaster;
import moe.shizuku.redirectstorage.StringTable;
import moe.shizuku.redirectstorage.utils.ShellUtils;
import moe.shizuku.redirectstorage.utils.NotificationUtils;
import moe.shizuku.redirectstorage.utils.PathUtils;

public class StarterService extends Service {

    /**
     * Static, so it is shared across service instances; startStarter sets it and only resetState
     * (from onDestroy) clears it, and while it is true a new start command only broadcasts -99.
     */
    private static boolean running;

    /**
     * Bound to the main looper in onCreate; both worker threads post every notification change and
     * stop call through it.
     */
    private Handler handler;
    private Thread waitThread;
    private Thread countdownThread;
    /**
     * Current foreground notification; updateCountdownText edits it in place and switchToStarter
     * replaces it with the waiting layout.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Ticks once a second for ten seconds, stopping early on status 173; when it reaches zero it
     * hands over to startStarter on the main thread.
     */
    private class RootCountdown implements Runnable {

        private int remainingSeconds;

        @Override // Runnable
        public void run() {
            Log.i(StringTable.get(123), StringTable.get(124));
            remainingSeconds = 10;
            while (remainingSeconds > 0) {
                // Stop early once the service is reachable and reports status 173
                LicenseState state = LicenseState.getInstance();
                // Stays -1 when there is no instance or getStatus throws, so the early-exit check
                // below fails and the countdown goes on.
                int status = -1;
                if (state != null) {
                    try {
                        status = state.getStatus();
                    } catch (Throwable ignored) {
                    }
                }
                if (state != null && status == 173) {
                    Log.i(StringTable.get(125), StringTable.get(126));
                    LocalBroadcaster.getInstance(StarterService.this).sendBroadcast(new Intent(StringTable.get(127)));
                    handler.post(() -> finishService(StarterService.this));
                    return;
                }

                try {
                    // Interrupts come from onStartCommand, either the cancel action or a newer
                    // countdown thread; returning here skips switchToStarter, so the starter never
                    // runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d(StringTable.get(128), StringTable.get(129));
                    return;
                }
                handler.post(this::updateCountdownText);
                // Ten iterations of one second each, so without an early exit the starter begins
                // about 10 s after the countdown starts.
                --remainingSeconds;
            }
            handler.post(this::switchToStarter);
        }

        private static void finishService(StarterService service) {
            service.stopService();
        }

        private void updateCountdownText() {
            notificationBuilder.setContentText(getResources().getQuantityString(R.plurals.notification_service_start_countdown, remainingSeconds, remainingSeconds));
            // The progress bar has a fixed max of 10; for example, remainingSeconds 7 shows 3 of
            // 10 filled.
            notificationBuilder.setProgress(10, 10 - remainingSeconds, false);
            NotificationUtils.showNotification(StarterService.this, 1, notificationBuilder);
        }

        private void switchToStarter() {
            notificationBuilder = buildWaitingNotification(StarterService.this);
            NotificationUtils.showNotification(StarterService.this, 1, notificationBuilder);
            startStarter();
        }
    }

    /**
     * Runs after the shell exits with code 0; it checks every 500 ms for up to 30 s whether
     * LicenseState has an instance, then stops the service on success or shows the timeout
     * notification.
     */
    private class RootWaiter implements Runnable {

        private long startTime = 0;

        @Override // Runnable
        public void run() {
            Log.i(StringTable.get(116), StringTable.get(117));
            startTime = System.currentTimeMillis();
            // A 30000 ms window with 500 ms sleeps gives roughly 60 checks before timing out.
            while (System.currentTimeMillis() - startTime <= 30000) {
                LicenseState state = LicenseState.getInstance();
                if (state != null) {
                    Log.i(StringTable.get(118), StringTable.get(119));
                    LocalBroadcaster.getInstance(StarterService.this).sendBroadcast(new Intent(StringTable.get(120)));
                    handler.post(() -> stopOnSuccess(StarterService.this));
                    return;
                }

                try {
                    // An interrupt only cuts the current sleep short; the loop keeps polling until
                    // success or the deadline.
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }

            Log.i(StringTable.get(121), StringTable.get(122));
            handler.post(() -> stopOnTimeout(StarterService.this));
        }

        private static void stopOnSuccess(StarterService service) {
            service.stopService();
        }

        private static void stopOnTimeout(StarterService service) {
            service.stopOnTimeout();
        }
    }

    /**
     * Two commands; the second joins PathUtils' source, target and data paths with separators from
     * the string table.
     */
    private static String[] buildCommands() {
        List<String> commands = new ArrayList<>();
        commands.add(StringTable.get(130));
        commands.add(PathUtils.sourcePath + StringTable.get(131) + PathUtils.targetPath + StringTable.get(132) + PathUtils.dataPath);
        return commands.toArray(new String[0]);
    }

    private static NotificationCompat.Builder buildWaitingNotification(Context context) {
        NotificationCompat.Builder builder = NotificationUtils.createNotification(context,
                StringTable.get(133),
                R.string.notification_service_start,
                R.string.notification_service_start_open_root_shell);
        builder.setOngoing(true);
        // Below API 26 there are no channels, so priority is set on the builder; from API 26 on,
        // the channel's low importance applies instead.
        if (Build.VERSION.SDK_INT < 26) builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder;
    }

    /**
     * Starts the progress bar at 0 of countdownSeconds and adds a cancel action whose
     * PendingIntent sends an action intent back to this service through onStartCommand.
     */
    private static NotificationCompat.Builder buildCountdownNotification(Context context, int countdownSeconds) {
        NotificationCompat.Builder builder = NotificationUtils.createNotification(context,
                StringTable.get(134),
                R.string.notification_service_ready_to_start);
        builder.setContentText(context.getResources().getQuantityString(R.plurals.notification_service_start_countdown, countdownSeconds, countdownSeconds));
        builder.setProgress(countdownSeconds, 0, false);
        builder.setShowWhen(false);
        Intent cancelIntent = new Intent(context, StarterService.class).setAction(StringTable.get(135));
        builder.addAction(R.drawable.ic_cancel_24dp, context.getString(android.R.string.cancel), PendingIntent.getService(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT < 26) builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder;
    }

    /**
     * Creates the low-importance channel on API 26+ before the first notification, then picks the
     * countdown or waiting layout from the same setting that onStartCommand checks.
     */
    private void startForegroundNotification() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(StringTable.get(136),
                        getString(R.string.channel_service_status),
                        NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (AppSettings.isCountdownEnabled()) {
            notificationBuilder = buildCountdownNotification(this, 10);
        } else {
            notificationBuilder = buildWaitingNotification(this);
        }
        // Every later notification uses id 1, so each one replaces this foreground notification
        // rather than adding another.
        startForeground(1, notificationBuilder.build());
    }

    @Override // Service
    public void onCreate() {
        if (handler == null)
            handler = new Handler(getMainLooper());

        startForegroundNotification();
    }

    @Override // Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent cannot be handled here, so it is logged and the service stops without
        // asking to be restarted.
        if (intent == null) {
            Log.wtf(StringTable.get(137), StringTable.get(138));
            stopSelf();
            return START_NOT_STICKY;
        }

        if (StringTable.get(139).equals(intent.getAction())) {
            // The cancel path interrupts any countdown, then stopService cancels notification id
            // 1.
            if (countdownThread != null && !countdownThread.isInterrupted())
                countdownThread.interrupt();
            stopService();
            return START_NOT_STICKY;
        }

        if (running) {
            Log.i(StringTable.get(140), StringTable.get(141));
            LocalBroadcaster.getInstance(this).sendBroadcast(new Intent(StringTable.get(142)).putExtra(StringTable.get(143), -99));
            return START_REDELIVER_INTENT;
        }

        // A foreground start skips the countdown even when countdown is enabled.
        boolean isForegroundStart = intent.getBooleanExtra(StringTable.get(144), false);

        if (AppSettings.isCountdownEnabled() && !isForegroundStart) {
            // A countdown already in progress is interrupted before its replacement starts, so
            // only one thread counts at a time.
            if (countdownThread != null && !countdownThread.isInterrupted())
                countdownThread.interrupt();
            countdownThread = new Thread(new RootCountdown());
            countdownThread.start();
            return START_REDELIVER_INTENT;
        }
        startStarter();
        return START_REDELIVER_INTENT;
    }

    private void startStarter() {
        if (!PathUtils.isReady(this)) {
            // When PathUtils is not ready, the copy-failure notification is shown through the
            // handler and nothing is run.
            handler.post(this::stopOnCopyFailure);
            return;
        }

        // Without root, running stays false, so a later start command can try again; listeners
        // receive -1.
        if (!ShellUtils.hasRoot()) {
            stopSelf();
            NotificationUtils.showNotification(this,
                    1,
                    StringTable.get(145),
                    R.string.notification_service_start_failed,
                    R.string.notification_service_start_failed_open_root_shell);
            LocalBroadcaster.getInstance(this).sendBroadcast(new Intent(StringTable.get(146)).putExtra(StringTable.get(147), -1));
            return;
        }

        // Set before the shell launches, so a repeat start during the run gets the -99 broadcast
        // rather than a second shell.
        running = true;
        NotificationUtils.showNotification(this,
                1,
                StringTable.get(148),
                R.string.notification_service_start,
                R.string.notification_service_start_starter);

        ShellUtils.ShellExecutor.run(buildCommands(), new ShellUtils.ShellExecutor.OutputListener() {
            @Override // OutputListener
            public void onOutput(String line) {
                // Every output line is rebroadcast; lines with the string-table prefix also make
                // this code call LicenseState.getInstance().
                if (line.startsWith(StringTable.get(106))) {
                    LicenseState.getInstance();
                }
                LocalBroadcaster.getInstance(StarterService.this).sendBroadcast(new Intent(StringTable.get(107)).putExtra(StringTable.get(108), line));
            }

            @Override // OutputListener
            public void onExit(ShellUtils.ShellResult result) {
                int exitCode = result.exitCode;
                Log.i(StringTable.get(109), StringTable.get(110) + exitCode);
                // Exit code 0 leads to the waiting notification and RootWaiter; any other code
                // stops the service with the code appended to the failure text, and both paths
                // broadcast the code.
                if (exitCode == 0) {
                    NotificationUtils.showNotification(StarterService.this,
                            1,
                            StringTable.get(111),
                            R.string.notification_service_start,
                            R.string.notification_service_start_waiting);
                    startWaitThread();
                } else {
                    stopSelf();
                    NotificationUtils.showNotification(StarterService.this,
                            1,
                            StringTable.get(112),
                            R.string.notification_service_start_failed,
                            getString(R.string.notification_service_start_failed_starter) + StringTable.get(113) + exitCode);
                }
                LocalBroadcaster.getInstance(StarterService.this).sendBroadcast(new Intent(StringTable.get(114)).putExtra(StringTable.get(115), exitCode));
            }
        });
    }

    private void startWaitThread() {
        // The previous waiter is interrupted, but as RootWaiter ignores interrupts it keeps
        // polling until success or timeout.
        if (waitThread != null)
            waitThread.interrupt();
        waitThread = new Thread(new RootWaiter());
        waitThread.start();
    }

    /**
     * The only stop path that removes the notification; the failure paths replace it with an error
     * message.
     */
    private void stopService() {
        stopSelf();
        NotificationUtils.cancelNotification(this, 1);
    }

    private void stopOnTimeout() {
        stopSelf();
        NotificationUtils.showNotification(this,
                1,
                StringTable.get(149),
                R.string.notification_service_start_failed,
                R.string.notification_service_start_failed_timeout);
    }

    private void stopOnCopyFailure() {
        stopSelf();
        NotificationUtils.showNotification(this,
                1,
                StringTable.get(150),
                R.string.notification_service_start_failed,
                R.string.notification_service_start_failed_copy_files);
    }

    /**
     * The only place running becomes false, so a new starter run is possible only after the
     * service is destroyed.
     */
    private void resetState() {
        running = false;
        ShellUtils.closeShell(); // Close the shell
    }

    @Override // Service
    public void onDestroy() {
        resetState();
    }

    @Override // Service
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to this service only through start intents and
        // local broadcasts.
        return null;
    }
}
