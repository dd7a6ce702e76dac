/*
 * Shows one status row whose tint, text and leading icon reflect LicenseState. The constructors
 * read formats, plain texts, colors and icons from styled attributes. Binding through 没收透明桌子三号(l)
 * keeps the row's view and its text1 TextView, then calls updateStatus. updateStatus picks one of
 * three looks: active at version 16 or above, active but below 16 or with an unknown version, or
 * inactive. updateStatus depends on both the constructor fields and the bound views, so it only
 * runs after binding.
 */
package moe.shizuku.redirectstorage.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import moe.shizuku.preference.Preference;
import moe.shizuku.preference.l;
import moe.shizuku.redirectstorage.LicenseState;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.StyleRes;

public class EnhanceModuleStatusPreference extends Preference {

    /**
     * Empty override: a Drawable passed here is dropped and never reaches the superclass.
     */
    @Override
    public void 没收透明桌子三号(Drawable icon) {

    }

    /**
     * Empty override: a CharSequence passed here is dropped, so the superclass never sees it.
     */
    @Override
    public void 没收透明桌子三号(CharSequence title) {

    }

    @Override
    public void 袖子展开(int resId) {
        super.袖子展开(resId);
    }

    /**
     * Summary text is ignored here; the shown text comes from updateStatus instead.
     */
    @Override
    public void 袖子展开(CharSequence summary) {
        // no-op
    }

    private TextView statusView;
    private View itemView;

    public EnhanceModuleStatusPreference(Context context) {
        this(context, null);
    }

    public EnhanceModuleStatusPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.enhancedFeaturePreferenceStyle);
    }

    public EnhanceModuleStatusPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_EnhanceModuleStatusPreference);
    }

    /**
     * All shorter constructors end here, falling back to enhancedFeaturePreferenceStyle and
     * Preference_EnhanceModuleStatusPreference.
     */
    public EnhanceModuleStatusPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Indices are positions in the StyleRes.Styleable.EnhanceModuleStatusPreference array: 0
        // to 3 are colors defaulting to 0, 4 and 5 are icons, and 6 to 9 are texts.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleRes.Styleable.EnhanceModuleStatusPreference, defStyleAttr, defStyleRes);

        enabledFormat = a.getString(6);
        unsupportedFormat = a.getString(7);
        disabledText = a.getString(8);
        unknownVersionText = a.getString(9);
        enabledColor = a.getColor(0, 0);
        oldVersionColor = a.getColor(1, 0);
        disabledColor = a.getColor(2, 0);
        unknownColor = a.getColor(3, 0);
        enabledIcon = a.getDrawable(4);
        disabledIcon = a.getDrawable(5);

        // The TypedArray must not be read after recycle, so every value is copied into fields
        // first.
        a.recycle();
    }

    @Override
    public void 没收透明桌子三号(l holder) {
        super.没收透明桌子三号(holder);

        // These fields stay null until binding, and setTintColor and updateStatus use them.
        itemView = holder.没收透明桌子三号;
        statusView = (TextView) holder.没收桌子(android.R.id.text1);

        updateStatus();
    }

    private CharSequence enabledFormat;

    private CharSequence unsupportedFormat;

    private CharSequence disabledText;

    private CharSequence unknownVersionText;

    private int enabledColor;

    private int oldVersionColor;

    private int disabledColor;

    private int unknownColor;

    private Drawable enabledIcon;

    private Drawable disabledIcon;

    /**
     * Tints the row's background with the given color. On API 28 (P) and above it also colors the
     * spot shadow, because setOutlineSpotShadowColor exists only from that level.
     */
    private void setTintColor(int color) {
        itemView.setBackgroundTintList(ColorStateList.valueOf(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            itemView.setOutlineSpotShadowColor(color);
        }
    }

    private void updateStatus() {
        // These defaults survive any Throwable from LicenseState, so a failed lookup shows the
        // inactive look.
        boolean bindAvailable = false;
        int version = -1;
        try {
            LicenseState state = LicenseState.getInstance();
            bindAvailable = state.isActive();
            version = state.getVersion();
        } catch (Throwable ignored) {
        }

        // Both icons must be supplied by the style, since they are sized here without a null
        // check.
        enabledIcon.setBounds(0, 0, enabledIcon.getIntrinsicWidth(), enabledIcon.getIntrinsicHeight());
        disabledIcon.setBounds(0, 0, disabledIcon.getIntrinsicWidth(), disabledIcon.getIntrinsicHeight());

        if (bindAvailable) {
            // For example, version 20 gives "v20", while -1 falls back to unknownVersionText.
            String versionName = version != -1 ?
                    String.format(Locale.ENGLISH, "v%d", version) :
                    unknownVersionText.toString();

            // The version -1 also passes this test, so an active service with an unknown version
            // gets the unsupported text with unknownColor. For example, version 12 gives
            // unsupportedFormat filled with "v12" and "v16", tinted oldVersionColor.
            if (version < 16) {
                setTintColor(version != -1 ? oldVersionColor : unknownColor);
                statusView.setText(String.format(
                        unsupportedFormat.toString(),
                        versionName,
                        String.format(Locale.ENGLISH, "v%d", 16)));
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(disabledIcon, null, null, null);
            } else {
                setTintColor(enabledColor);
                statusView.setText(String.format(enabledFormat.toString(), versionName));
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(enabledIcon, null, null, null);
            }
        } else {
            // Inactive: disabledText is shown as is, with no formatting.
            setTintColor(disabledColor);
            statusView.setText(disabledText);
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(disabledIcon, null, null, null);
        }
    }
}
