/*
 * Classifies colors as light or dark, resolves theme color attributes and shifts hues toward a
 * primary color. Attribute lookups go through AttrResolver. The TypedValue becomes a color by
 * loading its resource when resourceId is nonzero, otherwise by taking its inline data. Hue work
 * wraps ints in CamColor and rebuilds the result through CoroutineBuildersKt.solveToInt.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public final class ColorHelper
{
    /**
     * Gamma-decodes each sRGB channel, converts to CIE XYZ and calls the color light when Y
     * exceeds 50 of 100. Alpha is never read, so 0x00FFFFFF counts as light while exactly 0
     * returns false. Gray 128 decodes to about 0.216 per channel, giving Y about 21.6, so it is
     * dark.
     */
    public static boolean isLightColor(int color) {
        if (color != 0) {
            // relative luminance is the Y component of the color in CIE XYZ
            ThreadLocal local = ColorUtils.TEMP_ARRAY;
            double[] outXyz = (double[]) local.get();
            if (outXyz == null) {
                outXyz = new double[3];
                local.set(outXyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (outXyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            double sr = red / 255.0;
            sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
            double sg = green / 255.0;
            sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
            double sb = blue / 255.0;
            sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
            outXyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0;
            outXyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0;
            outXyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0;
            return outXyz[1] / 100.0 > 0.5;
        }
        return false;
    }

    /**
     * Returns fallback only when the attribute doesn't resolve; a resolved value with resourceId 0
     * is an inline color, and its data is returned as is.
     */
    public static int resolveColorOrDefault(int attr, int fallback, Context context) {
        TypedValue outValue = AttrResolver.resolve(context, attr);
        if (outValue != null) {
            int resourceId = outValue.resourceId;
            return resourceId != 0 ? ContextCompat.Api23Impl.getColor(context, resourceId) : outValue.data;
        }
        return fallback;
    }

    public static int resolveViewColor(View view, int attr) {
        Context context = view.getContext();
        TypedValue outValue = AttrResolver.resolveOrThrow(attr, view.getContext(), view.getClass().getCanonicalName());
        int resourceId = outValue.resourceId;
        return resourceId != 0 ? ContextCompat.Api23Impl.getColor(context, resourceId) : outValue.data;
    }

    public static int harmonizeColor(int color, int primaryColor) {
        CamColor f1 = new CamColor(color);
        CamColor f2 = new CamColor(primaryColor);
        // Shortest angular distance between the hues, for example color 10 and primary 350 give
        // 180 - |340 - 180| = 20, so the rotation is min(10, 15) = 10.
        double diffDegrees = 180.0D - Math.abs(Math.abs(f1.hue - f2.hue) - 180.0D);
        double rotationDegrees = Math.min(diffDegrees * 0.5D, 15.0D);
        double hueFrom = f1.hue;
        double hueDiff = (f2.hue - hueFrom) % 360.0D;
        // Java % keeps the sign, so negatives are shifted into 0..360; a forward gap up to 180
        // rotates up, otherwise down. For 10 and 350 the gap is 340, giving rotation -10 and new
        // hue 0.
        double rotation = ((hueDiff < 0.0D ? hueDiff + 360.0D : hueDiff) <= 180.0D) ? rotationDegrees : -rotationDegrees;
        double hue = (rotation + hueFrom) % 360.0D;
        // Only the hue changes; the original chroma and lightness pass through.
        return (new CamColor(CoroutineBuildersKt.solveToInt(hue < 0.0D ? hue + 360.0D : hue, f1.chroma, f1.lightness))).argb;
    }

    /**
     * alpha multiplies solidColor's existing alpha rather than replacing it, so 0.5 on alpha 200
     * gives 100 before compositing with color.
     */
    public static int blendWithAlpha(float alpha, int color, int solidColor) {
        return (ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(solidColor, Math.round(alpha * Color.alpha(solidColor))), color));
    }

    public static int harmonizeWithPrimary(Context context, int color) {
        TypedValue outValue = AttrResolver.resolveOrThrow(AttrIds.colorPrimary, context, ColorHelper.class.getCanonicalName());
        int resourceId = outValue.resourceId;
        int primaryColor = resourceId != 0 ? ContextCompat.Api23Impl.getColor(context, resourceId) : outValue.data;
        return harmonizeColor(color, primaryColor);
    }

    /**
     * Keeps color's hue and chroma, does not rotate the hue, and hands primaryColor to solveToInt
     * as its third value.
     */
    public static int harmonize(int color, int primaryColor) {
        CamColor camColor = new CamColor(color);
        camColor.setInternalState(CoroutineBuildersKt.solveToInt(camColor.hue, camColor.chroma, primaryColor));
        return camColor.argb;
    }
}
