package moe.shizuku.redirectstorage;

/**
 * An 8192-byte buffer in a circular doubly linked list whose readable bytes are [start, end). Only
 * an owner may be written to. shared means another segment reads the same array.
 */
public final class Segment {
    public Segment prev;
    public Segment next;
    public final byte[] data;
    public final boolean owner;
    public boolean shared;
    public int start;
    public int end;

    public Segment() {
        data = new byte[8192];
        owner = true;
        shared = false;
    }

    /** Returns a new segment that shares its data with this segment. */
    public final Segment share() {
        // This segment is marked shared so that it is never compacted under the new reader, which
        // itself is not an owner.
        shared = true;
        return new Segment(data, start, end, true);
    }

    /** Appends {@code segment} after this segment in the circularly-linked list. */
    public final void push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        // this must already be linked, because next is dereferenced.
        next.prev = segment;
        next = segment;
    }

    /** Moves {@code byteCount} bytes from this segment to {@code sink}. */
    public final void writeTo(Segment sink, int byteCount) {
        if (!sink.owner) {
            throw new IllegalStateException("only owner can write".toString());
        }
        // Compaction moves the unread bytes to index 0, which a shared sink can't allow. For
        // example, start 6000, end 8000 and 1000 more bytes: 9000 > 8192, so the sink becomes
        // 0..2000 and then 0..3000.
        if (sink.end + byteCount > 8192) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            int end = sink.end + byteCount - sink.start;
            if (end > 8192) {
                throw new IllegalArgumentException();
            }
            byte[] array = sink.data;
            System.arraycopy(array, sink.start, array, 0, sink.end - sink.start);
            sink.end -= sink.start;
            sink.start = 0;
        }
        // Copy the bytes into the sink and advance both positions.
        System.arraycopy(data, start, sink.data, sink.end, start + byteCount - start);
        sink.end += byteCount;
        start += byteCount;
    }

    /**
     * Removes this segment from a circularly-linked list and returns its
     * successor. Returns null if the list is now empty.
     */
    public final Segment pop() {
        // A lone segment points to itself, so removing it leaves an empty list.
        Segment successor = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return successor;
    }

    public Segment(byte[] data, int start, int end, boolean shared) {
        this.data = data;
        this.start = start;
        this.end = end;
        this.shared = shared;
        // Segments built over an existing array never own it.
        this.owner = false;
    }
}
