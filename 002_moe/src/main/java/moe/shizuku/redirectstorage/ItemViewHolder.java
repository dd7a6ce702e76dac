/*
 * Binds one list row whose data may be a string resource id, a CharSequence, an Object array of
 * text plus an optional icon resource id, or a preset recommendation text with an icon and a theme
 * color. Both binding paths run the same type switch, and data of any other type leaves the views
 * unchanged.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import moe.shizuku.redirectstorage.model.AppRecommendationTexts;

public final class ItemViewHolder extends BaseViewHolder<Object> {

    public static final ViewType DECORATION_LARGE = new ViewType(3);
    public static final ViewHolderFactory DECORATION_MEDIUM = new ViewHolderFactory(1);
    public static final SmallDecoration DECORATION_SMALL = new SmallDecoration(4);
    public static final ViewHolderFactory5 DECORATION_TINY = new ViewHolderFactory5(6);

    public final ImageView iconView;
    public final TextView titleView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(android.R.id.icon);
        titleView = itemView.findViewById(android.R.id.text1);

        // A zero highlight color is fully transparent, so tapping a link in the title shows no
        // selection, and the link movement method makes such links clickable.
        titleView.setHighlightColor(0);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final void onRecycle() {
        Context context = itemView.getContext();

        if (data instanceof Integer) {
            titleView.setText((Integer) data);
        } else if (data instanceof CharSequence) {
            titleView.setText((CharSequence) data);
        } else if (data instanceof Object[]) {
            Object[] array = (Object[]) data;
            titleView.setText((CharSequence) array[0]);
            if (array.length == 2) {
                Object o = array[1];
                // The icon is set only for an array of exactly two elements whose second element
                // is an Integer, and only when the layout has an icon view.
                if (o instanceof Integer && iconView != null) {
                    Drawable icon = context.getDrawable((Integer) o);
                    iconView.setImageDrawable(icon);
                }
            }
        } else if (data instanceof AppRecommendationTexts.PresetText) {
            AppRecommendationTexts.PresetText text = (AppRecommendationTexts.PresetText) data;
            Integer color = text.getThemeColor(context);
            titleView.setText(text.getText());
            // A null theme color keeps the current text color and icon tint.
            if (color != null) {
                titleView.setTextColor(color);
            }
            if (iconView != null) {
                iconView.setImageDrawable(text.getIconDrawable(context));
                if (color != null) {
                    iconView.setImageTintList(ColorStateList.valueOf(color));
                }
            }
        }
    }

    @Override
    public final void onBind(List<Object> payloads) {
        // Payloads are ignored, so every partial update redraws the whole row.
        onRecycle();
    }
}
