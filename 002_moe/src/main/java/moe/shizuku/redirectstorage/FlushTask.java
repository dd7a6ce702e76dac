/*
 * Named task that flushes its connection's channel when it runs and hands any I/O failure to the
 * connection.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;

public final class FlushTask extends NamedTask {
    public final Connection owner;

    public FlushTask(String name, Connection conn) {
        super(name, true);
        this.owner = conn;
    }

    @Override
    public final long computeDelay() {
        Connection conn = this.owner;
        conn.getClass();
        try {
            conn.channel.flush(2, 0, false);
        } catch (IOException e) {
            conn.fail(e);
        }
        // Returns -1 whether or not the flush succeeded.
        return -1L;
    }
}
