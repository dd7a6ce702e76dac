/*
 * Decodes ZigZag-encoded integers back into signed values.
 */
package moe.shizuku.redirectstorage;

public class ZigZag {
    /**
     * Decodes a ZigZag-encoded value.
     */
    public static int decodeZigZag32(int n) {
        // Example: 3 gives 1 ^ -1 = -2 and 4 gives 2 ^ 0 = 2; the unsigned shift keeps the sign
        // bit out of the shifted part.
        return (n >>> 1) ^ -(n & 1);
    }

    public static long decodeZigZag64(long n) {
        return (n >>> 1) ^ -(n & 1);
    }
}
