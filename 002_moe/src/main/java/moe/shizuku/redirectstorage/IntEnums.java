package moe.shizuku.redirectstorage;

/** Status codes 1..n used in place of an enum: ordinal(code) = code - 1. */
public final class IntEnums {

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int code) {
        return code - 1;
    }
}
