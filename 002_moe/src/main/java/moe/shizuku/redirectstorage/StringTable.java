package moe.shizuku.redirectstorage;

/**
 * The table of the app's hidden strings, read by index. The encoded table and its key are not
 * part of the tree, so no entry can be read here: every index gives null, and the strings stay
 * hidden.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String get(int index) {
        return null;
    }
}
