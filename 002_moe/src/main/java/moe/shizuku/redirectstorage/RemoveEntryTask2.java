/*
 * A queued task that cancels one stream: it sends a reset with reason CANCEL for stream id key
 * through the connection's writer, then removes that id from pendingStreams while holding the
 * connection's lock.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.util.List;

public final class RemoveEntryTask2 extends QueuedTask {

    public final StreamConnection cache;

    public final int key;

    public final List pending;

    public RemoveEntryTask2(String name, StreamConnection cache, int key, List pending) {
        super(name, true);
        this.cache = cache;
        this.key = key;
        this.pending = pending;
    }

    @Override
    public final long doWork() {
        cache.listener.getClass();

        // If the reset throws IOException the removal is skipped, so the id stays in
        // pendingStreams.
        try {
            cache.writer.resetStream(key, ResetReason.CANCEL);
            synchronized (cache) {
                cache.pendingStreams.remove(key);
            }
        } catch (IOException ignored) {
        }

        return -1L;
    }
}
