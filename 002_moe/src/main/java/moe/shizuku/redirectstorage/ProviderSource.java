package moe.shizuku.redirectstorage;

/**
 * Supplies a ValueStore on each call to get.
 */
public interface ProviderSource {
   ValueStore get();
}
