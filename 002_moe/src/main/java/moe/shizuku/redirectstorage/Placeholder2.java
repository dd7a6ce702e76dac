/*
 * Empty final class with no members, state or behaviour.
 */
package moe.shizuku.redirectstorage;

public final class Placeholder2 {}
