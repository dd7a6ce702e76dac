package moe.shizuku.redirectstorage.component.logcat.service;

import moe.shizuku.redirectstorage.LogEntry;
import moe.shizuku.redirectstorage.ShellSession;

/**
 * The logcat shell's output: each threadtime line goes to the service's lines and to the log file,
 * and a batch update is queued for the callbacks; when the shell ends, logging stops.
 */
public final class LogcatShellCallback implements ShellSession.ShellCallback {

    private final LogcatService service;

    public LogcatShellCallback(LogcatService service) {
        this.service = service;
    }

    @Override
    public void onOutput(String line) {
        LogEntry entry = LogEntry.parse(line);
        if (entry == null) {
            return;
        }
        synchronized (service.logLines) {
            service.logLines.add(entry);
        }
        // pendingLog is swapped by message 1 on the IO thread, so it is only touched there.
        service.ioHandler.post(() -> service.pendingLog.append(line).append('\n'));
        service.ioHandler.sendEmptyMessage(1);
        if (!service.ioHandler.hasMessages(3)) {
            service.ioHandler.sendEmptyMessageDelayed(3, 300);
        }
    }

    @Override
    public void onExit(int exitCode) {
        if (service.running) {
            service.mainHandler.post(service::stopLogging);
        }
    }
}
