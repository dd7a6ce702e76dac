/*
 * Creates daemon threads named from a prefix and a running count, and uses its own AtomicLong
 * value as the counter so concurrent calls get distinct numbers.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    public NamedThreadFactory(String str) {
        // The single-argument form uses priority 5, the normal thread priority, and creates plain
        // Thread instances.
        this(str, 5, false);
    }

    public static final class NamedThread extends Thread {
        public NamedThread(Runnable runnable, String name) {
            super(runnable, name);
        }
    }

    public final String namePrefix;
    public final int priority;
    public final boolean customThread;

    public NamedThreadFactory(final String namePrefix, final int priority, final boolean customThread) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.customThread = customThread;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // With the prefix "worker", the first thread is named "worker-1" and the second
        // "worker-2".
        final String name = namePrefix + '-' + this.incrementAndGet();
        final Thread t;
        t = customThread ? new NamedThread(runnable, name) : new Thread(runnable, name);

        t.setPriority(priority);
        // Daemon threads do not keep the JVM running.
        t.setDaemon(true);
        return t;
    }

    @Override
    public final String toString() {
        return "RxThreadFactory[" + namePrefix + "]";
    }
}
