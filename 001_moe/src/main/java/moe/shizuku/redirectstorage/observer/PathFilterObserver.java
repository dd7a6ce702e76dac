package moe.shizuku.redirectstorage.observer;

import android.util.ArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Watches a folder and, below it, each folder that accept() lets in, also folders made later.
 * onEvent gets the absolute path of the file.
 */
public class PathFilterObserver extends FileObserver {

    private final String path;
    private final int mask;
    private final Map<String, android.os.FileObserver> watches = new ArrayMap<>();

    public PathFilterObserver(String path, int mask) {
        super(path, mask);
        this.path = path;
        this.mask = mask;
    }

    public String getPath() {
        return path;
    }

    /**
     * Whether the folder at path, below the root, is watched.
     */
    public boolean accept(String path) {
        return true;
    }

    @Override
    public void startWatching() {
        startWatching(path);
    }

    /**
     * Watches the folder at path, then each accepted folder inside it.
     */
    public void startWatching(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return;
        }
        synchronized (watches) {
            if (watches.containsKey(path)) {
                return;
            }
            android.os.FileObserver watch = new Watch(path);
            watches.put(path, watch);
            watch.startWatching();
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && accept(child.getPath())) {
                    startWatching(child.getPath());
                }
            }
        }
    }

    @Override
    public void stopWatching() {
        synchronized (watches) {
            for (android.os.FileObserver watch : new ArrayList<>(watches.values())) {
                watch.stopWatching();
            }
            watches.clear();
        }
    }

    /**
     * Starts watching a new folder that accept() lets in, and forgets a deleted or moved-out one.
     * The mask must hold CREATE (and DELETE and MOVED_FROM) for this.
     */
    @Override
    public void onEvent(int event, String path) {
        if (path == null) {
            return;
        }
        if ((event & (CREATE | MOVED_TO)) != 0 && new File(path).isDirectory() && accept(path)) {
            startWatching(path);
        } else if ((event & (DELETE | MOVED_FROM)) != 0) {
            synchronized (watches) {
                for (String key : new ArrayList<>(watches.keySet())) {
                    if (key.startsWith(path + "/")) {
                        watches.remove(key).stopWatching();
                    }
                }
                android.os.FileObserver watch = watches.remove(path);
                if (watch != null) {
                    watch.stopWatching();
                }
            }
        }
    }

    private class Watch extends android.os.FileObserver {

        private final String dir;

        Watch(String dir) {
            super(dir, mask);
            this.dir = dir;
        }

        @Override
        public void onEvent(int event, String name) {
            PathFilterObserver.this.onEvent(event, name == null ? null : dir + "/" + name);
        }
    }
}
