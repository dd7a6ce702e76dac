/*
 * Holds one precomputed set of viewing parameters for a color appearance calculation; DEFAULT is
 * built once when the class loads. The static block maps ViewUtils.referenceWhite through
 * AppContext.responseMatrix, derives a clamped adaptation degree, per-channel factors and a
 * luminance adaptation value, then combines them into the fields.
 */
package moe.shizuku.redirectstorage;

public final class ViewingConditions {

    public static final ViewingConditions DEFAULT;
    public final double adaptationFactor;
    public final double backgroundRatio;
    public final double baseExponent;
    public final double rootAdaptationFactor;
    public final double rgbFactors[];
    public final double surroundInduction;
    public final double chromaticInduction;
    public final double surroundFactor;
    public final double chromaticFactor;
    public final double achromaticResponse;

    static {
        double[] referenceWhite = ViewUtils.referenceWhite;
        double adaptingLuminance = ViewUtils.normalize(50.0) * 63.66197723675813 / 100.0;
        // Math.max keeps this value at 0.1 or above; with the literal 50 it is always 50.
        double backgroundLstar = Math.max(0.1, 50.0);
        double[][] responseMatrix = AppContext.responseMatrix;
        double whiteX = referenceWhite[0];
        // Each channel's white response is one matrix row times the reference white, so the matrix
        // needs three rows and every array needs three entries.
        double[] matrixRow0 = responseMatrix[0];
        double redPart0 = matrixRow0[0] * whiteX;
        double whiteY = referenceWhite[1];
        double redPart1 = matrixRow0[1] * whiteY + redPart0;
        double whiteZ = referenceWhite[2];
        double redWhite = matrixRow0[2] * whiteZ + redPart1;
        double[] matrixRow1 = responseMatrix[1];
        double greenPart0 = matrixRow1[0] * whiteX;
        double greenPart1 = matrixRow1[1] * whiteY + greenPart0;
        double greenWhite = matrixRow1[2] * whiteZ + greenPart1;
        double[] matrixRow2 = responseMatrix[2];
        double bluePart0 = whiteX * matrixRow2[0];
        double bluePart1 = whiteY * matrixRow2[1] + bluePart0;
        double blueWhite = whiteZ * matrixRow2[2] + bluePart1;
        // The degree is clamped to [0, 1]. For a very large adapting luminance, the exponential
        // term goes to 0 and the degree approaches 1.
        double degree = (1.0d - Math.exp((-adaptingLuminance - 42.0d) / 92.0d) * 0.2777777777777778d) * 1.0d;
        if (degree < 0.0d) {
            degree = 0.0d;
        } else if (degree > 1.0d) {
            degree = 1.0d;
        }
        // Blends 100 over the channel's white response with 1, weighted by the degree: degree 1
        // gives 100/redWhite and degree 0 gives 1.
        double[] rgbD = {100.0d / redWhite * degree + 1.0d - degree, 100.0d / greenWhite * degree + 1.0d - degree, 100.0d / blueWhite * degree + 1.0d - degree};
        double luminance5 = 5.0d * adaptingLuminance;
        // With k = 1/(5L + 1), the result mixes the cube root of 5L with L itself; for L = 0, k
        // and k4 are both 1 and the result is 0.
        double k = 1.0d / (luminance5 + 1.0d);
        double k4 = k * k * k * k;
        double k4Complement = 1.0d - k4;
        double luminanceAdaptation = Math.cbrt(luminance5) * (0.1d * k4Complement * k4Complement) + k4 * adaptingLuminance;
        double ratio = ViewUtils.normalize(backgroundLstar) / referenceWhite[1];
        // For a ratio of 1, the exponent is 2.48 and the induction is 0.725.
        double exponent = Math.sqrt(ratio) + 1.48d;
        double induction = 0.725d / Math.pow(ratio, 0.2d);
        double[] rgbAdapted = {Math.pow(rgbD[0] * luminanceAdaptation * redWhite / 100.0d, 0.42d), Math.pow(rgbD[1] * luminanceAdaptation * greenWhite / 100.0d, 0.42d), Math.pow(rgbD[2] * luminanceAdaptation * blueWhite / 100.0d, 0.42d)};
        double redAdapted = rgbAdapted[0];
        double greenAdapted = rgbAdapted[1];
        // Each channel is compressed as 400x/(x + 27.13), so x = 27.13 gives 200. Red, green and
        // blue are weighted 2 : 1 : 0.05, and the sum is scaled by the induction, which also fills
        // both induction fields.
        DEFAULT = new ViewingConditions(ratio, (400.0d * rgbAdapted[2] / (rgbAdapted[2] + 27.13d) * 0.05d + (redAdapted * 400.0d / (redAdapted + 27.13d) * 2.0d + greenAdapted * 400.0d / (greenAdapted + 27.13d))) * induction, induction, induction, 0.69d, 1.0d, rgbD, luminanceAdaptation, Math.pow(luminanceAdaptation, 0.25d), exponent);
    }

    public ViewingConditions(double backgroundRatio, double achromaticResponse, double surroundInduction, double chromaticInduction, double surroundFactor, double chromaticFactor, double[] rgbFactors, double adaptationFactor, double rootAdaptationFactor, double baseExponent) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.surroundInduction = surroundInduction;
        this.chromaticInduction = chromaticInduction;
        this.surroundFactor = surroundFactor;
        this.chromaticFactor = chromaticFactor;
        // The array is stored as passed, not copied, so later writes to it reach every reader.
        this.rgbFactors = rgbFactors;
        this.adaptationFactor = adaptationFactor;
        this.rootAdaptationFactor = rootAdaptationFactor;
        this.baseExponent = baseExponent;
    }
}
