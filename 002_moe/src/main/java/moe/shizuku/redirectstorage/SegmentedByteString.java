/*
 * Represents one byte sequence spread across several byte arrays, read and compared in place
 * through the directories offset table. 摸鱼儿 copies every piece into one array, and the string,
 * hash-by-copy and 好耶 operations build on that copy. equals, 袖子展开 and 尾巴捏捏 compare piece by piece,
 * and 只是路过的魔法少女 hands the pieces to a buffer. directories must hold two entries per segment, so
 * both arrays have to stay in step.
 */
package moe.shizuku.redirectstorage;

public final class SegmentedByteString extends wi {
    // First half: cumulative end offsets of each segment; second half: start position inside each segment.
    public final transient int[] directories;
    public final transient byte[][] segments;

    public SegmentedByteString(byte[][] bArr, int[] iArr) {
        super(wi.没收星星月亮小熊抱枕.捏尾巴);
        this.segments = bArr;
        this.directories = iArr;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof wi) {
            final wi byteString = (wi) other;
            // The sizes must match first; then 袖子展开 compares every byte of this against other, so
            // equality depends on the bytes and not on how they are split into segments.
            if (byteString.击落小飞机() == 击落小飞机() && 袖子展开(byteString, 击落小飞机())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String 没收尾巴() {
        throw null;
    }

    @Override
    public final String 没收星星月亮小熊抱枕() {
        final byte[] bytes = 摸鱼儿();
        final char[] chars = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            final char[] digits = hd.捏尾巴;
            // Each byte yields two characters: its upper four bits index hd.捏尾巴 first, then its
            // lower four bits. The 0xf mask removes sign extension, so for b = -1, b >> 4 is -1
            // and the mask turns it into 15.
            chars[index++] = digits[b >> 4 & 0xf];
            chars[index++] = digits[b & 0xf];
        }
        return new String(chars);
    }

    @Override
    public final byte[] 摸鱼儿() {
        // As an example, with directories [5, 8, 2, 0] for two segments, piece 0 copies 5 bytes of
        // segments[0] from index 2 into items[0..4], and piece 1 copies 3 bytes of segments[1]
        // from index 0 into items[5..7].
        final byte[] items = new byte[击落小飞机()];
        final byte[][] segments = this.segments;
        final int length = segments.length;
        int i = 0;
        int segmentOffset = 0;
        int resultPos = 0;
        while (i < length) {
            final int[] directories = this.directories;
            final int segmentPos = directories[length + i];
            final int nextSegmentOffset = directories[i];
            final int count = nextSegmentOffset - segmentOffset;
            System.arraycopy(segments[i], segmentPos, items, resultPos, count);
            resultPos += count;
            ++i;
            segmentOffset = nextSegmentOffset;
        }
        return items;
    }

    @Override
    public final byte[] 嗡嗡嗡() {
        return 摸鱼儿();
    }

    @Override
    public final int 击落小飞机() {
        // The last cumulative end offset is the total byte count, so this requires at least one
        // segment.
        return this.directories[this.segments.length - 1];
    }

    @Override
    public final byte 没收门(final int pos) {
        hl.嗡嗡嗡(this.directories[this.segments.length - 1], pos, 1L);
        final int segment = g10.好饿呀(this, pos);
        final int segmentOffset;
        if (segment == 0) {
            segmentOffset = 0;
        }
        else {
            segmentOffset = this.directories[segment - 1];
        }
        final int segmentPos = this.directories[this.segments.length + segment];
        // With directories [5, 8, 2, 0] and pos 6 in segment 1, segmentOffset is 5 and segmentPos
        // is 0, so the byte read is segments[1][1].
        return this.segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public final boolean 袖子展开(final wi other, final int byteCount) {
        // Returns false when this holds fewer than byteCount bytes. Otherwise it compares this's
        // first byteCount bytes against other from its position 0, one segment piece at a time,
        // and stops at the first piece other reports as different.
        if (this.击落小飞机() - byteCount >= 0) {
            final int end = byteCount;
            int segment = g10.好饿呀(this, 0);
            int pos = 0;
            int otherPos = 0;
            while (pos < end) {
                int segmentOffset;
                if (segment == 0) {
                    segmentOffset = 0;
                }
                else {
                    segmentOffset = this.directories[segment - 1];
                }
                final int[] directories = this.directories;
                final byte[][] segments = this.segments;
                final int segmentPos = directories[segments.length + segment];
                // directories[segment] - segmentOffset + segmentOffset is just the segment's end
                // offset, so count is whatever remains of the segment or of the range, whichever
                // ends first. For example, end 6 with segment ends 5 and 8 gives counts of 5, then
                // 1.
                final int count = Math.min(end, directories[segment] - segmentOffset + segmentOffset) - pos;
                if (!other.尾巴捏捏(otherPos, segments[segment], pos - segmentOffset + segmentPos, count)) {
                    return false;
                }
                otherPos += count;
                pos += count;
                ++segment;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean 尾巴捏捏(final int offset, final byte[] items, final int otherOffset, final int byteCount) {
        // All four bounds must hold, so a negative offset, or a range running past the end of this
        // or of items, returns false instead of throwing.
        if (offset >= 0 && offset <= this.击落小飞机() - byteCount && otherOffset >= 0 && otherOffset <= items.length - byteCount) {
            final int end = byteCount + offset;
            int segment = g10.好饿呀(this, offset);
            int pos = offset;
            int otherPos = otherOffset;
            while (pos < end) {
                int segmentOffset;
                if (segment == 0) {
                    segmentOffset = 0;
                }
                else {
                    segmentOffset = this.directories[segment - 1];
                }
                final int[] directories = this.directories;
                final byte[][] segments = this.segments;
                final int segmentPos = directories[segments.length + segment];
                final int count = Math.min(end, directories[segment] - segmentOffset + segmentOffset) - pos;
                final int start = pos - segmentOffset + segmentPos;
                final byte[] array = segments[segment];
                int i = 0;
                // matches drops to 0 at the first differing byte, which ends this piece and the
                // whole call with false.
                int matches = 1;
                while (i < count) {
                    if (array[i + start] != items[i + otherPos]) {
                        matches = 0;
                        break;
                    }
                    ++i;
                }
                if (matches == 0) {
                    return false;
                }
                otherPos += count;
                pos += count;
                ++segment;
            }
            return true;
        }
        return false;
    }

    @Override
    public final wi 好耶() {
        // Copies all bytes into one array and wraps them in a new wi, so the cost grows with the
        // total size.
        return new wi(摸鱼儿()).好耶();
    }

    @Override
    public final int hashCode() {
        // The inherited 击落小飞机 field caches the hash, and 0 means not yet computed. A hash that
        // itself works out to 0 is therefore recomputed on each call.
        int result = this.击落小飞机;
        if (result == 0) {
            final byte[][] segments = this.segments;
            final int length = segments.length;
            result = 1;
            int segmentOffset = 0;
            for (int i = 0; i < length; ++i) {
                final int[] directories = this.directories;
                int segmentPos = directories[length + i];
                final int nextSegmentOffset = directories[i];
                final byte[] array = segments[i];
                final int limit = nextSegmentOffset - segmentOffset + segmentPos;
                for (; segmentPos < limit; ++segmentPos) {
                    // Starting from 1 and multiplying by 31 per byte in order, this gives the same
                    // value as Arrays.hashCode over the joined bytes.
                    result = result * 31 + array[segmentPos];
                }
                segmentOffset = nextSegmentOffset;
            }
            this.击落小飞机 = result;
        }
        return result;
    }

    @Override
    public final String toString() {
        return new wi(this.摸鱼儿()).toString();
    }

    @Override
    public final void 只是路过的魔法少女(final ii buffer, final int byteCount) {
        // Hands this's first byteCount bytes to buffer as one m91 per segment piece, each built
        // from the segment array with start and start + count, then adds byteCount to buffer.没收桌子.
        final int end = byteCount;
        int segment = g10.好饿呀(this, 0);
        int pos = 0;
        while (pos < end) {
            int segmentOffset;
            if (segment == 0) {
                segmentOffset = 0;
            }
            else {
                segmentOffset = this.directories[segment - 1];
            }
            final int[] directories = this.directories;
            final byte[][] segments = this.segments;
            final int segmentPos = directories[segments.length + segment];
            final int count = Math.min(end, directories[segment] - segmentOffset + segmentOffset) - pos;
            final int start = segmentPos + (pos - segmentOffset);
            final m91 newSegment = new m91(segments[segment], start, start + count, true);
            final m91 head = buffer.击落小飞机;
            // For an empty buffer, the first piece becomes the head, with its 嗡嗡嗡 and 没收星星月亮小熊抱枕
            // fields both pointing to itself. Later pieces are passed to head.嗡嗡嗡.没收尾巴.
            if (head == null) {
                newSegment.嗡嗡嗡 = newSegment;
                newSegment.没收星星月亮小熊抱枕 = newSegment;
                buffer.击落小飞机 = newSegment;
            }
            else {
                head.嗡嗡嗡.没收尾巴(newSegment);
            }
            pos += count;
            ++segment;
        }
        buffer.没收桌子 += (long) byteCount;
    }
}
