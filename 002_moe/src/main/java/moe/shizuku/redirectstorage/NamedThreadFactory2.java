/*
 * Creates threads that all share the one given name and run at Thread.MAX_PRIORITY; each call
 * returns a new, unstarted thread.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {

    public final String name;

    public NamedThreadFactory2(String name) {
        this.name = name;
    }

    @Override public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, name);
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }
}
