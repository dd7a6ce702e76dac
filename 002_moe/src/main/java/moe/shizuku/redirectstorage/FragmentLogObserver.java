package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

/** Hands each batch of LogcatService's lines to LogcatFragment on the main thread. */
public final class FragmentLogObserver implements LogcatCallback {

    private final LogcatFragment fragment;
    private final Binder binder = new Binder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FragmentLogObserver(LogcatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogs(LogBatch batch) {
        List<?> lines = batch.logRequests;
        if (lines.isEmpty()) return;
        handler.post(() -> {
            // the adapter refilters once, with the last line
            for (int i = 0; i < lines.size() - 1; i++) {
                fragment.logs.add((LogEntry) lines.get(i));
            }
            LogcatFragment.onLogReceived(fragment, (LogEntry) lines.get(lines.size() - 1));
        });
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
