/*
 * Mutable box for one Value, read and written directly through its public field.
 */
package moe.shizuku.redirectstorage;

public final class ReferenceHolder {
    public Value value;
}
