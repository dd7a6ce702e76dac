/*
 * Interface for objects that supply a display label as a CharSequence.
 */
package moe.shizuku.redirectstorage;

public interface Labeled {

    CharSequence getLabel();
}
