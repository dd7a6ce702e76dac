package moe.shizuku.redirectstorage;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the dialog's log file off the main thread and shows its text. */
public final class LogReaderThread extends Thread {

    private final LogcatHistoryFragment.SimpleLogViewDialog dialog;

    public LogReaderThread(LogcatHistoryFragment.SimpleLogViewDialog dialog) {
        super("LogReaderThread");
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String text;
        try {
            text = new String(Files.readAllBytes(dialog.logFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            text = e.toString();
        }
        String result = text;
        new Handler(Looper.getMainLooper()).post(() -> {
            dialog.mResult = result;
            dialog.showLog(result);
        });
    }
}
