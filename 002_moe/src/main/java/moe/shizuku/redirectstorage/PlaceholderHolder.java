/*
 * Final class with no members, so it holds no state or behaviour.
 */
package moe.shizuku.redirectstorage;

public final class PlaceholderHolder {}
