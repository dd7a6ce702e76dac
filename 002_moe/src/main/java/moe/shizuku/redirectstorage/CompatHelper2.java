/*
 * Wraps two platform calls: turning on light navigation bars through WindowInsetsController (16 is
 * passed as both value and mask), and setting an editor's initial surrounding text starting at
 * offset 0.
 */
package moe.shizuku.redirectstorage;

import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;

public final class CompatHelper2 {

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence charSequence) {
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }
}
