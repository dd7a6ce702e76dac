/*
 * Writes nested elements in the tag-length-value layout of ASN.1 BER when built with kind 0, or
 * holds a MessageInfo and its FieldList when built with kind 1. In kind 0, primary is a stack of
 * buffers: writeLengthPrefixed pushes a fresh buffer, lets the callback fill it, pops it, then
 * writes tag, length and contents into the buffer below. Meanwhile path tracks the open element
 * names for toString. Methods that cast primary work only for the matching kind.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

public final class MessageWriter {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public Object path;
    /**
     * A finished nested element sets this true, which tells its parent to set the constructed bit
     * 32 in its own tag.
     */
    public boolean constructed;

    public MessageWriter(MessageBuffer buffer) {
        kind = 0;
        primary = AbiUtils.asList(new ByteSink[]{buffer});
        secondary = new ArrayList<>();
        path = new ArrayList<>();
    }

    public MessageWriter(MessageInfo info, boolean skipElements) {
        kind = 1;
        primary = info;
        if (skipElements) {
            secondary = new FieldList(info.capacity);
        } else {
            secondary = new FieldList();
        }
        path = null;
        constructed = false;
    }

    public final ByteSink getCurrentBuffer() {
        List stack = (List) primary;
        return (ByteSink) stack.get(stack.size() - 1);
    }

    public final boolean intersects(MessageWriter other) {
        MessageInfo info = (MessageInfo) primary;
        MessageInfo otherInfo = (MessageInfo) other.primary;
        int flag = info.flag;
        // True when the other's mask shares a bit with this flag, e.g. flag 4 and mask 6.
        return (otherInfo.mask & flag) != 0;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return ListUtils.joinToString((List) path, " / ", null, null, null, 62);
            default:
                return super.toString();
        }
    }

    public final String getName() {
        return ((MessageInfo) primary).name;
    }

    // Base-128 groups, most significant first; every byte but the last has the high bit set.
    public final void writeVarint64(long value) {
        ByteSink bb = getCurrentBuffer();
        // Starts at the highest 7-bit group: 300 has 9 bits, so two groups at shifts 7 and 0,
        // giving 0x82 then 0x2C.
        Range range = QuotientHelper.step(QuotientHelper.downTo(((64 - Long.numberOfLeadingZeros(value) + 6) / 7 - 1) * 7, 0), 7);
        int shift = range.from;
        int last = range.to;
        int delta = range.delta;
        if (delta >= 0 ? shift <= last : shift >= last) {
            while (true) {
                bb.writeByte((shift == 0 ? 0 : 128) | (int) (value >> shift & 0x7fL));
                if (shift == last) {
                    return;
                }
                shift += delta;
            }
        }
    }

    public final void writeLengthPrefixed(String name, int tagType, long tagIndex, DialogCallback messageWriter) {
        // Children go into their own buffer so the length is known before the header is written.
        MessageBuffer part = new MessageBuffer();
        List stack = (List) primary;
        stack.add(part);
        this.constructed = false;
        ((List) path).add(name);
        int mask;
        try {
            messageWriter.command(part);
            // Mark the element as constructed when nested elements were written into it.
            if (this.constructed) {
                mask = 32;
            } else {
                mask = 0;
            }
            this.constructed = true;
        } finally {
            // Runs even if the callback throws, keeping the buffer and name stacks balanced.
            stack.remove(stack.size() - 1);
            List names = (List) path;
            names.remove(names.size() - 1);
        }
        ByteSink buffer = getCurrentBuffer();
        // Tag numbers under 31 fit in the low five bits; larger ones set all five bits to 0x1f and
        // follow with the number in base 128, e.g. 40 adds the byte 0x28.
        if (tagIndex < 31) {
            buffer.writeByte(tagType | mask | (int) tagIndex);
        } else {
            buffer.writeByte(tagType | mask | 0x1f);
            writeVarint64(tagIndex);
        }
        long length = part.size;
        if (length < 128) {
            buffer.writeByte((int) length);
        } else {
            // Long form: number of length bytes with the high bit set, then the length big-endian.
            int bytes = (64 - Long.numberOfLeadingZeros(length) + 7) / 8;
            buffer.writeByte(bytes | 0x80);
            Range range = QuotientHelper.step(QuotientHelper.downTo((bytes - 1) * 8, 0), 8);
            int shift = range.from;
            int last = range.to;
            int delta = range.delta;
            if (delta >= 0 ? shift <= last : shift >= last) {
                while (true) {
                    buffer.writeByte((int) (length >> shift));
                    if (shift == last) {
                        break;
                    }
                    shift += delta;
                }
            }
        }
        buffer.writeAll(part);
    }
}
