/*
 * Immutable holder for one boolean; the two-argument constructor stores only the value.
 */
package moe.shizuku.redirectstorage;

public final class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public BooleanHolder(boolean value, int flags) {
        this.value = value;
    }
}
