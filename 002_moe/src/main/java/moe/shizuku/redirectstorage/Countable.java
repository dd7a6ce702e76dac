/*
 * Declares a readable count that can be reset.
 */
package moe.shizuku.redirectstorage;

public interface Countable {

    int getCount();

    void reset();
}
