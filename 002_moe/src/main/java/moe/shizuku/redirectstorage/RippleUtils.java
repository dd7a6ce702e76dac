/*
 * Builds Material-style ripple drawables and color state lists from one base color. createRipple
 * combines a ripple color list from createRippleColor with an optional rounded fill or outline
 * layer and a rounded mask that confines the ripple to the same corners. Every alpha is applied
 * through withAlpha, which replaces only the top byte of the color.
 */
package moe.shizuku.redirectstorage;

import kotlin.Unit;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.color.utilities.Hct;

import kotlin.math.MathKt;

/**
 * Ripple helper class.
 */
public final class RippleUtils {

    public static RippleDrawable createRipple(Context context, int color, float corner, boolean s, float alpha,
            boolean b, int setting) {
        // Bits 4, 8 and 16 of setting override the stroke flag, the alpha and the fill flag. For
        // example, setting 12 drops the outline and forces alpha to 0.8, leaving b unchanged.
        if ((setting & 4) != 0) {
            s = false;
        }

        if ((setting & 8) != 0) {
            alpha = 0.8F;
        }

        if ((setting & 16) != 0) {
            b = false;
        }
        ColorStateList rippleColor = createRippleColor(context, color);
        GradientDrawable shape = null;
        // With neither fill nor stroke the content layer stays null, so only the ripple draws,
        // clipped by the mask.
        if (s || b) {
            shape = new GradientDrawable();
            shape.setCornerRadius(corner);
            if (b) {
                shape.setColor(color);
            }

            if (s) {
                // The stroke is one density-independent pixel rounded to whole pixels, so density
                // 2.75 gives a 3 px outline in the alpha-adjusted color.
                float density = context.getResources().getDisplayMetrics().density;
                shape.setStroke(MathKt.roundToInt(density), withAlpha(color, alpha));
            }
        }

        GradientDrawable mask = new GradientDrawable();
        // The mask only marks where the ripple may draw, so it just needs opaque pixels; -1 is
        // opaque white.
        mask.setColor(ColorStateList.valueOf(-1));
        mask.setCornerRadius(corner);
        Unit unit = Unit.INSTANCE;
        return new RippleDrawable(rippleColor, shape, mask);
    }

    public static final ColorStateList createRippleColor(Context context, int color) {
        // ColorStateList uses the first entry whose states all match. Pressed therefore wins over
        // everything, and focused-plus-hovered must come before the single focused and hovered
        // entries. The final entry uses the default alpha.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused, android.R.attr.state_hovered},
                new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_hovered}, new int[]{0}};
        int pressedColor =
                withAlpha(color, ResourcesCompat.getFloat(context.getResources(), R.dimen.m3_ripple_pressed_alpha));
        int focusedHoveredColor =
                withAlpha(color, ResourcesCompat.getFloat(context.getResources(), R.dimen.m3_ripple_focused_alpha));
        int focusedColor =
                withAlpha(color, ResourcesCompat.getFloat(context.getResources(), R.dimen.m3_ripple_focused_alpha));
        int hoveredColor =
                withAlpha(color, ResourcesCompat.getFloat(context.getResources(), R.dimen.m3_ripple_hovered_alpha));
        int defaultColor =
                withAlpha(color, ResourcesCompat.getFloat(context.getResources(), R.dimen.m3_ripple_default_alpha));
        return new ColorStateList(states,
                new int[]{pressedColor, focusedHoveredColor, focusedColor, hoveredColor, defaultColor});
    }

    /**
     * The color with its hue and chroma kept and its tone (0 black to 100 white) set to value.
     */
    public static final int invokeAlpha(int color, int value) {
        Hct hct = Hct.fromInt(color);
        hct.setTone(value);
        return hct.toInt();
    }

    public static final int withAlpha(int color, float alpha) {
        // The float is truncated, so alpha 0.5 yields 127 and 0xFF336699 becomes 0x7F336699. The
        // RGB bits of color are kept and its own alpha is discarded.
        int alphaBits = (int) (alpha * 255);
        return (color & 0x00FFFFFF) | (alphaBits << 24);
    }
}
