/*
 * Subclass of FallbackSpec that adds no fields or methods.
 */
package moe.shizuku.redirectstorage;

public class SimpleRedirectFragment extends FallbackSpec {}
