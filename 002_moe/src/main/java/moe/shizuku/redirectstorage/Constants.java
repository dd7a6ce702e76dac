/*
 * Empty final class that declares no constants, fields or methods.
 */
package moe.shizuku.redirectstorage;

public final class Constants {}
