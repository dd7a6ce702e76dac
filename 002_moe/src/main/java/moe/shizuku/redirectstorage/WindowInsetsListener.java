/*
 * Callback taking a view and an InsetsSnapshot, returning an InsetsSnapshot.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public interface WindowInsetsListener {

    InsetsSnapshot onApplyWindowInsets(View v, InsetsSnapshot insets);
}
