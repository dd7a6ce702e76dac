/*
 * Sink that writes buffered segments to an OutputStream and checks the Timeout before each
 * segment. Any stream failure, checked ones included, is rethrown without being declared. close
 * and flush forward to the stream.
 */
package moe.shizuku.redirectstorage;

import java.io.OutputStream;

public final class StreamSink implements Sink {
    public final OutputStream out;
    public final Timeout timeout;

    public StreamSink(OutputStream outputStream, Timeout timeout) {
        this.out = outputStream;
        this.timeout = timeout;
    }

    @Override
    public void close() {
        try {
            this.out.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void flush() {
        try {
            this.out.flush();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        return "sink(" + this.out + ")";
    }

    /**
     * Consumes byteCount bytes from the head of source. Each pass copies what remains of the head
     * segment, up to the bytes still owed, advances its start and lowers both counters. A used-up
     * segment is popped and recycled to SegmentPool. Example: writing 10 bytes over segments of 6
     * and 8 copies 6, recycles the first segment, then copies 4 and leaves 4 in the second.
     */
    @Override
    public void write(Buffer source, long byteCount) {
        try {
            Checks.checkOffsetAndCount(source.size, 0L, byteCount);
            while (byteCount > 0) {
                this.timeout.timeout();
                Segment head = source.head;
                int toCopy = (int) Math.min(byteCount, head.end - head.start);
                this.out.write(head.data, head.start, toCopy);
                head.start += toCopy;
                long copied = toCopy;
                byteCount -= copied;
                source.size -= copied;
                if (head.start == head.end) {
                    source.head = head.pop();
                    SegmentPool.recycle(head);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
