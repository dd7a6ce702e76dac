/*
 * Extends AppContext to carry one Android Window, fixed at construction.
 */
package moe.shizuku.redirectstorage;

import android.view.Window;

public class WindowHolder extends AppContext {

    public final Window window;

    public WindowHolder(Window window) {
        this.window = window;
    }
}
