/*
 * Runnable that does one of several deferred jobs, picked by switchId. 0 hands a Typeface to a
 * font callback, and 2 colors a Window's navigation bar from a theme. 3 shows an error message in
 * a BackupFragment. Any other id invokes a Function1 with the argument. target and argument are
 * cast to the types the chosen branch needs, so a mismatched id throws ClassCastException.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public final class SwitchRunnable implements Runnable {

    public final int switchId;
    public final Object target;
    public final Object argument;

    public SwitchRunnable(Object target, int switchId, Object argument) {
        this.switchId = switchId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (switchId) {
            case 0: {
                ResourcesCompat.FontCallback callback = ((ResourcesCompat.FontCallback) target);
                Typeface typeface = ((Typeface) argument);
                callback.onFontRetrieved(typeface);
                return;
            }
            case 2: {
                Window window = ((Window) target);
                Resources.Theme theme = ((Resources.Theme) argument);
                int defaultValue = ThemedBaseFragment.DEFAULT_VALUE;

                View decorView = window.getDecorView();
                WindowInsets insets = decorView.getRootWindowInsets();
                // Without root insets, for instance before the decor view is attached, the inset
                // counts as 0 and the transparent branch is taken.
                int insetBottom = insets != null ? insets.getSystemWindowInsetBottom() : 0;
                // The threshold is 40dp in pixels. At density 2.75 it is 110px, so a 132px bottom
                // inset takes this branch.
                if (insetBottom >= 40 * Resources.getSystem().getDisplayMetrics().density) {
                    // Keeps the theme's navigation bar RGB and replaces its alpha with 0xE0, so
                    // 0xFF212121 becomes 0xE0212121.
                    window.setNavigationBarColor(0xE0000000 | (ViewUtils.resolveColor(android.R.attr.navigationBarColor, theme) & 0xFFFFFF));
                    // The contrast helpers are called only on API 29 and up.
                    if (Build.VERSION.SDK_INT >= 29) {
                        CompatHelper.disableNavigationBarContrast(window);
                    }
                } else {
                    window.setNavigationBarColor(Color.TRANSPARENT);
                    if (Build.VERSION.SDK_INT >= 29) {
                        CompatHelper.enableNavigationBarContrast(window);
                    }
                }
                return;
            }
            case 3: {
                BackupFragment fragment = (BackupFragment) target;
                String message = ((String) argument);
                int defaultIndex = BackupFragment.DEFAULT_INDEX;
                fragment.showErrorDialog(message);
                return;
            }
            default: {
                Function1 callback = ((Function1) target);
                callback.invoke(argument);
                return;
            }
        }
    }
}
