package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelStore;

/**
 * Supplies a ViewModelStore on each call to get.
 */
public interface ProviderSource {
   ViewModelStore get();
}
