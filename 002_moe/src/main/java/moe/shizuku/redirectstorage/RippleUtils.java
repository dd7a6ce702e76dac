package moe.shizuku.redirectstorage;

import kotlin.Unit;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import java.lang.reflect.Method;

/**
 * Ripple helper class.
 */
public final class RippleUtils {

    public static final Method alphaMethod;

    static {
        // The lookup runs once per class load. Any failure aborts class initialization, so every
        // later use of RippleUtils fails.
        try {
            Class<ColorHelper> helperClass = ColorHelper.class;
            Method method = helperClass.getDeclaredMethod("\u51fb\u843d\u5c0f\u98de\u673a", new Class[]{Integer.TYPE, Integer.TYPE});
            // getDeclaredMethod also finds non-public methods. setAccessible lets this class
            // invoke them.
            method.setAccessible(true);
            alphaMethod = method;
        } catch (Throwable e) {
            // The throw keyword only tells the compiler the block ends, because sneakyThrow itself
            // never returns.
            throw sneakyThrow(e);
        }
    }

    public static RippleDrawable createRipple(Context context, int color, float corner, boolean s, float alpha,
            boolean b, int setting) {
        // Bit 4 drops the stroke, bit 8 forces stroke alpha to 0.8, and bit 16 drops the fill.
        // Other bits are ignored.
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
        // With neither stroke nor fill the content is null, and only the ripple is drawn.
        if (s || b) {
            shape = new GradientDrawable();
            shape.setCornerRadius(corner);
            if (b) {
                shape.setColor(color);
            }

            if (s) {
                float density = context.getResources().getDisplayMetrics().density;
                shape.setStroke(AbiUtils.toPixels(density), withAlpha(color, alpha));
            }
        }

        GradientDrawable mask = new GradientDrawable();
        // -1 is opaque white. A ripple mask only uses alpha, so this clips the ripple to the
        // rounded corners.
        mask.setColor(ColorStateList.valueOf(-1));
        mask.setCornerRadius(corner);
        Unit unit = Unit.INSTANCE;
        return new RippleDrawable(rippleColor, shape, mask);
    }

    public static final ColorStateList createRippleColor(Context context, int color) {
        // The first matching state set wins. Focused-and-hovered must come before the single
        // states, and the colors array must keep the same order.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused, android.R.attr.state_hovered},
                new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_hovered}, new int[]{0}};
        int pressedColor =
                withAlpha(color, ResourceUtils.getFloatRes(context.getResources(), 2131165927));
        int focusedHoveredColor =
                withAlpha(color, ResourceUtils.getFloatRes(context.getResources(), 2131165925));
        int focusedColor =
                withAlpha(color, ResourceUtils.getFloatRes(context.getResources(), 2131165925));
        int hoveredColor =
                withAlpha(color, ResourceUtils.getFloatRes(context.getResources(), 2131165926));
        int defaultColor =
                withAlpha(color, ResourceUtils.getFloatRes(context.getResources(), 2131165924));
        return new ColorStateList(states,
                new int[]{pressedColor, focusedHoveredColor, focusedColor, hoveredColor, defaultColor});
    }

    /**
     * Calls the reflected two-int helper method of {@link ColorHelper}.
     */
    public static final int invokeAlpha(int color, int value) {
        try {
            // Exceptions thrown inside the helper arrive wrapped in InvocationTargetException and
            // are rethrown in that form.
            return ((Integer) alphaMethod.invoke(null,
                    new Object[]{Integer.valueOf(color), Integer.valueOf(value)})).intValue();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final int withAlpha(int color, float alpha) {
        // Alpha is meant to be 0..1. For example, 0.5 gives 127 (0x7F), turning 0xFF2196F3 into
        // 0x7F2196F3. Values above 1 spill past eight bits.
        int alphaBits = (int) (alpha * 255);
        return (color & 0x00FFFFFF) | (alphaBits << 24);
    }

    // Rethrows any throwable without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
