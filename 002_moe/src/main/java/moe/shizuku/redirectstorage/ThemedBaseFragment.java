/*
 * Base dialog fragment that on start stretches the dialog window to full size and styles the
 * status bar. The status bar becomes transparent, and on API 26 and later a SwitchRunnable posted
 * to the decor view finishes the work. Dialogs that are StatusDialog instances skip the styling.
 * showFragmentIfAbsent shows the fragment only when it is not already added.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.FragmentManager;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class ThemedBaseFragment extends BaseDialogFragment {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public ThemedBaseFragment() {
    }

    /**
     * Fills the window when the fragment is full screen, and hands the dialog to onDialogAttached.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // isFullscreen always returns true here, so the window is sized whenever it exists.
            if (isFullscreen() && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            onDialogAttached(dialog);
        }
    }

    public void applyStatusBarStyle() {
        // getDialog() must be non-null here; onDialogAttached, the caller shown, runs only after
        // onStart checks this.
        Window window = this.getDialog().getWindow();
        Resources.Theme theme = this.getDialog().getContext().getTheme();
        if (window != null) {
            window.setStatusBarColor(0);
        }

        if (Build.VERSION.SDK_INT >= 26 && window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Posted, so the runnable runs later from the decor view's message queue rather
                // than during this call.
                decorView.post(new SwitchRunnable(window, 2, theme));
            }
        }

    }

    public final void applyTheme(Resources.Theme theme) {
        ThemeUtils.applyTheme(this.getContext(), theme);
    }

    public final void onDialogAttached(Dialog dialog) {
        if (!(dialog instanceof StatusDialog)) {
            this.applyStatusBarStyle();
        }
    }

    public final boolean isFullscreen() {
        return true;
    }

    public final void showFragmentIfAbsent(FragmentManager holder) {
        // A null manager or an already added fragment means nothing happens, which prevents
        // showing it twice. The simple class name serves as the tag.
        if (holder != null && !isAdded()) {
            this.show(holder, this.getClass().getSimpleName());
        }
    }
}
