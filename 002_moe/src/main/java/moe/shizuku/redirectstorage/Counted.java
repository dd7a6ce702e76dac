/*
 * Lets implementing types report a single integer count.
 */
package moe.shizuku.redirectstorage;

public interface Counted {
    int getCount();
}
