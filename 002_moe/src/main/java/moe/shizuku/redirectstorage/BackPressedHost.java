package moe.shizuku.redirectstorage;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Provides access to a back-pressed dispatcher.
 */
public interface BackPressedHost extends LifecycleOwnerProvider {

    /**
     * Returns the dispatcher for back-press callbacks.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();

}
