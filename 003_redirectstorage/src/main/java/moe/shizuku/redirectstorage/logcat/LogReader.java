/*
 * Loops forever: clears the logcat events buffer, starts logcat filtered to am_proc_start, and
 * streams each stdout line to the listener through a StreamGobbler. Clearing first keeps old
 * entries from being replayed after a restart. A logcat exit or any exception just starts the next
 * round.
 */
package moe.shizuku.redirectstorage.logcat;

import java.io.IOException;

import moe.shizuku.redirectstorage.utils.LogUtils;

public class LogReader extends Thread {

    private final StreamGobbler.OnLineListener mOnLineListener;

    public LogReader(StreamGobbler.OnLineListener onLineListener) {
        mOnLineListener = onLineListener;
    }

    @Override
    public void run() {
        while (true) {
            try {
                clear();

                LogUtils.i("Starting logcat...");
                ProcessBuilder pb = new ProcessBuilder("logcat", "-b", "events", "-v", "threadtime", "-s", "am_proc_start");
                final Process process = pb.start();

                StreamGobbler STDOUT = new StreamGobbler(process.getInputStream(), mOnLineListener);
                STDOUT.start();

                // Waiting for exit and then joining the gobbler lets every remaining output line
                // reach the listener before the next round clears the buffer.
                process.waitFor();
                STDOUT.join();
                process.destroy();

                LogUtils.i("Logcat is dead.");
            } catch (Exception e) {
                LogUtils.w("Logcat error.", e);
            }
        }
    }

    private void clear() throws IOException, InterruptedException {
        LogUtils.i("Clearing logcat...");
        ProcessBuilder pb;
        pb = new ProcessBuilder("logcat", "-b", "events", "-c");
        Process process = pb.start();
        process.waitFor();
        process.destroy();
    }
}
