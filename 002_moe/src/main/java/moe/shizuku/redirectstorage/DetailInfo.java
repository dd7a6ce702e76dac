package moe.shizuku.redirectstorage;

/**
 * The detail part of a module's recommendation entry, as the app's web API sends it.
 */
public final class DetailInfo {
}
