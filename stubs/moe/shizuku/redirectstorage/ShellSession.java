// Stand-in for the app's root shell session: runs the commands in "su" when the machine has it
// (Debian's su, run as root, gives a real root shell); without su the session stays inactive and
// the run ends with Integer.MIN_VALUE.
package moe.shizuku.redirectstorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class ShellSession {

    /** Whether a root shell could be opened, by the last run. */
    public static final State sessionState = new State();

    public boolean closed;
    public ShellProcess process;

    public interface ShellCallback {
        void onOutput(String output);

        void onExit(int exitCode);
    }

    public static final class State {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }

    /** Ends the running root shell, if any. */
    public void stop() {
        closed = true;
        if (process != null) process.close();
    }

    /** Runs the commands in a root shell on a worker thread; output and exit go to callback. */
    public void execute(String[] commands, ShellCallback callback) {
        new Thread(() -> {
            Process su;
            try {
                su = new ProcessBuilder("su").redirectErrorStream(true).start();
            } catch (IOException e) {
                synchronized (ShellSession.class) {
                    sessionState.active = false;
                }
                callback.onExit(Integer.MIN_VALUE);
                return;
            }
            synchronized (ShellSession.class) {
                sessionState.active = true;
            }
            process = new ShellProcess(su);
            try {
                Writer in = new OutputStreamWriter(su.getOutputStream());
                for (String command : commands) {
                    in.write(command + "\n");
                }
                in.write("exit\n");
                in.flush();
                BufferedReader out = new BufferedReader(new InputStreamReader(su.getInputStream()));
                String line;
                while ((line = out.readLine()) != null) {
                    callback.onOutput(line);
                }
                callback.onExit(su.waitFor());
            } catch (IOException | InterruptedException e) {
                callback.onExit(Integer.MIN_VALUE);
            }
        }, "ShellSession").start();
    }
}
