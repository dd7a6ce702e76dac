package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * Views of the floating action button of a list screen: the root of its layout and the button,
 * which may be the same view.
 */
public final class ViewController {
    public final View root;
    public final View button;

    public ViewController(View root, View button) {
        this.root = root;
        this.button = button;
    }
}
