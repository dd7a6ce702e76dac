/*
 * Byte string backed by a whole byte array; sizes, indexing, hashing, UTF-8 checks, output and
 * decoding all work on that array. equals compares against any ByteString by size first. It
 * compares byte by byte when the other is also a LiteralByteString and otherwise defers to the
 * other object's equals.
 */
package moe.shizuku.redirectstorage;

import java.nio.charset.Charset;

public class LiteralByteString extends AbstractByteString {
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        super();
        // getClass throws NullPointerException on a null array, so construction rejects null.
        bytes.getClass();
        this.bytes = bytes;
    }

    /**
     * Returns a string of at most the first 47 bytes.
     */
    @Override
    public final LiteralByteString substring() {
        // A result length of zero returns the shared EMPTY instance instead of a new wrapper.
        int substringLength = ByteString.clampLength(0, 47, size());
        if (substringLength == 0) {
            return ByteString.EMPTY;
        }
        return new BoundedByteString(this.bytes, substringLength);
    }

    @Override
    public byte internalByteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = true;
        if (other == this) {
            return true;
        }
        if (!(other instanceof ByteString)) {
            return false;
        }
        if (size() != ((ByteString) other).size()) {
            return false;
        }
        // Once the sizes are equal, two empty strings are equal without any byte being read.
        if (size() == 0) {
            return true;
        }
        if (other instanceof LiteralByteString) {
            LiteralByteString literal = (LiteralByteString) other;
            // Cached hash codes that are both set and differ mean different contents.
            int thisHash = hash;
            int thatHash = literal.hash;
            if (thisHash != 0 && thatHash != 0 && thisHash != thatHash) {
                return false;
            }
            int length = size();
            if (length > literal.size()) {
                throw new IllegalArgumentException("Length too large: " + length + size());
            }
            if (length > literal.size()) {
                throw new IllegalArgumentException(CurveMath.format("Ran off end of other: 0, ", length, ", ", literal.size()));
            }
            literal.beforeCompare();
            // Walks both arrays from index 0 over size bytes and stops at the first mismatch.
            int thisIndex = 0;
            int thatIndex = 0;
            while (thisIndex < length) {
                if (this.bytes[thisIndex] != literal.bytes[thatIndex]) {
                    equal = false;
                    break;
                }
                thisIndex++;
                thatIndex++;
            }
            return equal;
        }
        // Other ByteString kinds are compared by their own equals.
        return other.equals(this);
    }

    // Hook run on the other string before its bytes are compared; does nothing here.
    public void beforeCompare() {}

    @Override
    public byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    /**
     * Folds the first length bytes into h as h*31 + byte, with bytes read as signed values.
     * Example: h 1 over bytes {2, -1} gives 1*31+2 = 33, then 33*31-1 = 1022.
     */
    @Override
    public final int partialHash(int h, int length) {
        byte[] data = this.bytes;
        Charset charset = Utf8Helper.DEFAULT_CHARSET;
        for (int index = 0; index < length; index++) {
            h = (h * 31) + data[index];
        }
        return h;
    }

    @Override
    public final boolean isValidUtf8() {
        int size = size();
        return Utf8Instance.safeIsValidUtf8(this.bytes, 0, size);
    }

    @Override
    public final void writeTo(ReadContext output) {
        // Writes the whole array; output must be a BufferedOutput or the cast fails.
        int size = size();
        ((BufferedOutput) output).writeBytes(this.bytes, size);
    }

    @Override
    public final String toString(Charset charset) {
        return new String(this.bytes, 0, size(), charset);
    }
}
