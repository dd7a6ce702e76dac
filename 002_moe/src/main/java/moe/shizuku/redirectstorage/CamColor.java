/*
 * Converts a packed ARGB int into perceptual colour attributes: hue and chroma from a
 * colour-appearance pipeline under ViewingConditions.DEFAULT, and lightness as CIE L* from
 * relative luminance. The constructor and setColor share one path, so each call overwrites argb,
 * hue, chroma and lightness together. The alpha byte is ignored because only bits 0 to 23 are
 * read.
 */
package moe.shizuku.redirectstorage;

public final class CamColor {
    /**
     * Chroma from the appearance model: the square root of the lightness ratio times the
     * hue-weighted colourfulness term.
     */
    public double chroma;
    /**
     * Hue in degrees, kept within [0, 360).
     */
    public double hue;
    /**
     * CIE L* computed from luminance, not the appearance-model lightness ratio used for chroma.
     */
    public double lightness;
    public int argb;

    public CamColor(int argb) {
        setColor(argb);
    }

    public final void setColor(int argbValue) {
        this.argb = argbValue;
        ViewingConditions conditions = ViewingConditions.DEFAULT;
        int blue = argbValue & 0xFF;

        // Linearize each channel
        double linearR = ViewUtils.linearize((argbValue & 0xFF0000) >> 16);
        double linearG = ViewUtils.linearize((argbValue & 0xFF00) >> 8);
        double linearB = ViewUtils.linearize(blue);

        // Convert linear RGB to CIE XYZ
        double x = 0.41233895 * linearR + 0.35762064 * linearG + 0.18051042 * linearB;
        double y = 0.2126 * linearR + 0.7152 * linearG + 0.0722 * linearB;
        double z = 0.01932141 * linearR + 0.11916382 * linearG + 0.95034478 * linearB;

        // Apply chromatic adaptation matrix
        double[][] cat16 = AppContext.CAT16;
        double adaptedX = cat16[0][0] * x + cat16[0][1] * y + cat16[0][2] * z;
        double adaptedY = cat16[1][0] * x + cat16[1][1] * y + cat16[1][2] * z;
        double adaptedZ = cat16[2][0] * x + cat16[2][1] * y + cat16[2][2] * z;

        // Apply domain factors
        double[] factors = conditions.rgbFactors;
        double domainX = factors[0] * adaptedX;
        double domainY = factors[1] * adaptedY;
        double domainZ = factors[2] * adaptedZ;

        // Non-linear response compression
        double fa = conditions.adaptationFactor;
        double ra = domainX;
        double ga = domainY;
        double b_val = domainZ;

        // Powers are taken of the absolute value and the sign is restored on the next lines,
        // because Math.pow of a negative base with exponent 0.42 returns NaN.
        double powRA = Math.pow(Math.abs(ra) * fa / 100.0, 0.42);
        double powGA = Math.pow(Math.abs(ga) * fa / 100.0, 0.42);
        double powBA = Math.pow(Math.abs(b_val) * fa / 100.0, 0.42);

        double t_ra = Math.signum(ra) * 400.0 * powRA / (powRA + 27.13);
        double t_ga = Math.signum(ga) * 400.0 * powGA / (powGA + 27.13);
        double t_ba = Math.signum(b_val) * 400.0 * powBA / (powBA + 27.13);

        // Opponent color axes and achromatic terms
        double a = (11.0 * t_ra - 12.0 * t_ga + t_ba) / 11.0;
        double bAxis = (t_ra + t_ga - 2.0 * t_ba) / 9.0;
        double u = (20.0 * t_ra + 20.0 * t_ga + 21.0 * t_ba) / 20.0;
        double p2 = (40.0 * t_ra + 20.0 * t_ga + t_ba) / 20.0;

        // Hue angle in degrees, normalized to [0, 360)
        double hueRad = Math.atan2(bAxis, a);
        double hueDeg = Math.toDegrees(hueRad);
        // atan2 yields -180 to 180 degrees, so a result of -30 becomes 330 here.
        if (hueDeg < 0.0) {
            hueDeg += 360.0;
        } else if (hueDeg >= 360.0) {
            hueDeg -= 360.0;
        }
        hueRad = Math.toRadians(hueDeg);

        // Lightness ratio J / 100
        double aTerm = p2 * conditions.surroundInduction;
        double aw = conditions.achromaticResponse;
        double ac = aTerm / aw;
        double j = Math.pow(ac, conditions.baseExponent * conditions.surroundFactor) * 100.0 / 100.0;
        Math.sqrt(j);
        double awPlus4 = aw + 4.0;

        // Chroma
        double en_h = hueDeg < 20.14 ? hueDeg + 360.0 : hueDeg;
        double eVal = (Math.cos(Math.toRadians(en_h) + 2.0) + 3.8) * 0.25 * 3846.153846153846
                * conditions.chromaticFactor * conditions.chromaticInduction;
        // Chroma grows with the opponent-axis distance hypot(a, bAxis) and shrinks as the
        // achromatic term u grows.
        double t = Math.hypot(a, bAxis) * eVal / (u + 0.305);
        double nFactor = Math.pow(1.64 - Math.pow(0.29, conditions.backgroundRatio), 0.73);
        double alpha = Math.pow(t, 0.9) * nFactor;
        double cVal = Math.sqrt(j) * alpha;
        double mVal = conditions.rootAdaptationFactor * cVal;
        Math.sqrt(alpha * conditions.surroundFactor / awPlus4);
        Math.log1p(mVal * 0.0228);
        Math.cos(hueRad);
        Math.sin(hueRad);

        this.hue = hueDeg;
        this.chroma = cVal;

        // CIE L* lightness from the relative luminance
        double[] xyz = {
            ViewUtils.linearize((argbValue >> 16) & 0xFF),
            ViewUtils.linearize((argbValue >> 8) & 0xFF),
            ViewUtils.linearize(blue)
        };
        double[] xyzValues = MatrixUtils.multiplyMatrix(xyz, ViewUtils.RGB_TO_XYZ);
        double luminance = xyzValues[1] / 100.0;
        // Luminance above the threshold uses the cube root and below it the linear segment. Black
        // (luminance 0) gives 16/116 and an L* of 0, while luminance 0.18 gives a cube root near
        // 0.5646 and an L* near 49.5.
        double dYr = luminance > 0.008856451679035631
                ? Math.pow(luminance, 0.3333333333333333)
                : ((16.0 + 903.2962962962963 * luminance) / 116.0);
        this.lightness = 116.0 * dYr - 16.0;
    }
}
