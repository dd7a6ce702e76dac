/*
 * Styles a TextView as a fast-scroll popup: a square minimum size, placement at the end of its
 * FrameLayout parent, a wrapped background, and one centered line that ellipsizes in the middle.
 * The text gets the theme's inverse primary text color and a size in pixels.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PopupTextStyler implements DataConsumer {
    @Override
    public final void accept(Object view) {
        TextView textView = (TextView) view;
        Resources resources = textView.getResources();
        int minSize = resources.getDimensionPixelSize(FastScrollDimens.afs_popup_min_size);
        // Using the same dimension for width and height keeps a one-character popup at least
        // square.
        textView.setMinimumWidth(minSize);
        textView.setMinimumHeight(minSize);

        // The cast requires FrameLayout parameters from the parent; gravity 21 is Gravity.RIGHT
        // (5) plus Gravity.CENTER_VERTICAL (16).
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = 21;
        params.setMarginEnd(resources.getDimensionPixelOffset(FastScrollDimens.afs_popup_margin_end));
        textView.setLayoutParams(params);

        Context context = textView.getContext();
        Drawable background = ViewInsetsUtils.getDrawableCompat(context, FastScrollDrawables.afs_popup_background);
        textView.setBackground(new PopupBackground(background));
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(true);

        // The attribute may point to a color resource, which is loaded as a ColorStateList so
        // selector files work, or it may hold a color directly. The finally block recycles the
        // array even if resolution throws.
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimaryInverse});
        ColorStateList colorStateList = null;
        try {
            int resId = ta.getResourceId(0, 0);
            if (resId != 0) {
                colorStateList = ColorResources.getColorStateList(context, resId);
            } else {
                colorStateList = ta.getColorStateList(0);
            }
        } finally {
            ta.recycle();
        }

        // Only the default color is applied, so state-dependent colors are dropped; if nothing
        // resolved, 0 gives fully transparent text.
        int color = colorStateList != null ? colorStateList.getDefaultColor() : 0;
        textView.setTextColor(color);
        // The size is applied in pixels because getDimensionPixelSize has already converted it,
        // which avoids scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(FastScrollDimens.afs_popup_text_size));
    }
}
