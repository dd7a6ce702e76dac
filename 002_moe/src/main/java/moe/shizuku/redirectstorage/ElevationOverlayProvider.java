/*
 * Tints backgrounds drawn in the surface colour according to elevation. The constructor reads the
 * overlay switch, the overlay colour, the accent colour and the surface colour from theme
 * attributes, and also reads the screen density. compositeOverlay then blends the overlay colour
 * over the source with an alpha that grows logarithmically with elevation in dp. It can layer the
 * accent colour on top, and finally restores the source's own alpha. Colours that do not match the
 * surface colour pass through unchanged.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Color;

public final class ElevationOverlayProvider {

    /**
     * Math.round turns 5.1 into 5, the alpha out of 255 given to the accent layer.
     */
    public static final int MAX_ALPHA_FACTOR = (int) Math.round(5.1000000000000005);

    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int elevationOverlayAccentColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        boolean elevationOverlayEnabled = MaterialAttributes.resolveBoolean(AttrIds.elevationOverlayEnabled, context, false);
        // Missing attributes fall back to 0, and a 0 accent colour turns the accent layer off.
        int elevationOverlayColor = ColorHelper.resolveColorOrDefault(AttrIds.elevationOverlayColor, 0, context);
        int elevationOverlayAccentColor = ColorHelper.resolveColorOrDefault(AttrIds.elevationOverlayAccentColor, 0, context);
        int surfaceColor = ColorHelper.resolveColorOrDefault(AttrIds.colorSurface, 0, context);
        float displayDensity = context.getResources().getDisplayMetrics().density;

        this.elevationOverlayEnabled = elevationOverlayEnabled;
        this.elevationOverlayColor = elevationOverlayColor;
        this.elevationOverlayAccentColor = elevationOverlayAccentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }


    public final int compositeOverlay(int sourceColor, float elevation) {
        // The colour is tinted only when the feature is on and the colour, with alpha ignored,
        // equals the surface colour.
        if (this.elevationOverlayEnabled && isSurfaceColor(sourceColor)) {
            float overlayAlphaFraction = calculateOverlayAlphaFraction(elevation);
            int originalColorAlpha = Color.alpha(sourceColor);
            // The source is blended fully opaque so its own alpha cannot skew the mix; that alpha
            // is put back on return.
            int composite = ColorHelper.blendWithAlpha(overlayAlphaFraction, ColorOps.setAlpha(sourceColor, 255), this.elevationOverlayColor);

            if (overlayAlphaFraction > 0.0f && this.elevationOverlayAccentColor != 0) {
                composite = ColorOps.compositeARGB(ColorOps.setAlpha(this.elevationOverlayAccentColor, MAX_ALPHA_FACTOR), composite);
            }

            return ColorOps.setAlpha(composite, originalColorAlpha);
        }

        return sourceColor;
    }

    private boolean isSurfaceColor(int color) {
        // Only the candidate colour is forced opaque; surfaceColor is compared exactly as read
        // from the theme.
        return ColorOps.setAlpha(color, 255) == this.surfaceColor;
    }

    private float calculateOverlayAlphaFraction(float elevation) {
        // A zero density or a non-positive elevation means no overlay.
        if (this.displayDensity <= 0.0f || elevation <= 0.0f) {
            return 0.0f;
        } else {
            // Elevation is turned from px into dp by dividing by density. For example, elevation
            // 16 at density 2 is 8 dp: log1p(8) is about 2.197, times 4.5 plus 2 is about 11.89,
            // and divided by 100 that gives an alpha of about 0.119.
            float alphaFactor = ((float) Math.log1p(elevation / this.displayDensity) * 4.5f + 2.0f) / 100.0f;
            return Math.min(alphaFactor, 1.0f);
        }
    }
}
