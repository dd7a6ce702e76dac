/*
 * Two view helpers: one shows a view or hides it as GONE, and the other replaces only the start
 * compound drawable.
 */
package moe.shizuku.redirectstorage;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public final class ViewUtils2 {

    public static void setVisible(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public static void setStartDrawable(TextView textView, Drawable drawable) {
        Drawable[] relativeDrawables = textView.getCompoundDrawablesRelative();
        // The relative array holds start, top, end and bottom, so indexes 1 to 3 keep the other
        // three drawables.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, relativeDrawables[1], relativeDrawables[2], relativeDrawables[3]);
    }
}
