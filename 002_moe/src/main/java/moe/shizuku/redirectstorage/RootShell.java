/*
 * Decides whether the process can use root and caches the answer in the static field rooted, so
 * later calls return it directly. A process already running as uid 0 counts as rooted; otherwise
 * the code tries to launch su. The class also exposes a shared cached thread pool, callback
 * interfaces and empty base types for commands, options and sessions.
 */
package moe.shizuku.redirectstorage;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RootShell implements Closeable {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Whether root was found, once checked. */
    public static Boolean rooted;

    public static boolean isRooted() {
        // Locking on the class keeps concurrent callers from running the check at the same time.
        synchronized (RootShell.class) {
            Boolean bool = rooted;
            // Once rooted is non-null, the cached answer is returned and su is not launched again.
            if (bool != null) {
                return bool.booleanValue();
            }
            // Uid 0 means the process already runs as root, so no su probe is made.
            if (android.os.Process.myUid() == 0) {
                rooted = Boolean.TRUE;
            } else {
                try {
                    // Only whether exec can start su counts here; the exit code and output are
                    // never read, so any su that launches yields true.
                    Runtime.getRuntime().exec("su --version");
                    rooted = Boolean.TRUE;
                } catch (IOException e) {
                    rooted = Boolean.FALSE;
                    return false;
                }
            }
        }
        // Reached only after one of the branches above has set rooted to TRUE.
        return true;
    }

    public interface AttachCallback {
        void onAttached(RootShell shell);
    }

    public interface ResultCallback {
        void onResult(Command command);
    }

    public abstract static class Command {}
    public abstract static class ShellOptions {}
    public abstract static class Session {}
}
