/*
 * Adds no members to FallbackBase; it is a concrete subclass of it.
 */
package moe.shizuku.redirectstorage;

public class FallbackSpec extends FallbackBase {
}
