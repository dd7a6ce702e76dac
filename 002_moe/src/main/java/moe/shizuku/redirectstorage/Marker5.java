/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package moe.shizuku.redirectstorage;

public interface Marker5 {
}
