/*
 * Callback that gets a view and its insets wrapper and returns the insets wrapper to use.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public interface WindowInsetsListener2 {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
