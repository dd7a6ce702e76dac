/*
 * A mutable holder for one String; value starts null until assigned.
 */
package moe.shizuku.redirectstorage;

public final class StringHolder {
    public String value;
}
