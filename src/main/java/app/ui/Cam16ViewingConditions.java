/*
 * Computes one fixed set of CAM16-style viewing-condition values at class load and stores them in
 * DEFAULT. The inputs are ColorSpaceMath's white point, its mid-gray luminance and its XYZ-to-RGB
 * matrix. The static block converts the white point to RGB, derives a degree of adaptation,
 * per-channel discount factors, the luminance adaptation value and the background terms, then
 * passes them to the constructor. Every field is final, but discountRgb keeps the array that was
 * passed in.
 */
package app.ui;

public final class Cam16ViewingConditions {
    public static final Cam16ViewingConditions DEFAULT;
    public final float achromaticResponse;
    public final float backgroundBrightness;
    public final float backgroundRatio;
    public final float baseExponent;
    public final float discountFactor;
    /**
     * The constructor stores the caller's array reference, so later writes to that array show
     * through this field.
     */
    public final float[] discountRgb;
    public final float inductionFactor;
    public final float luminanceAdaptation;
    public final float luminanceAdaptationRoot;
    public final float surround;

    // Precomputes the default viewing conditions from the white point and a mid-gray background.
    static {
        float[] whitePoint = ColorSpaceMath.WHITE_POINT;
        float adaptingLuminance = (float) (ColorSpaceMath.midGrayY() * 63.66197723675813 / 100.0);
        float[][] matrix = ColorSpaceMath.XYZ_TO_CAM16_RGB;
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] row0 = matrix[0];
        // Each white channel is the dot product of one matrix row with the white point's X, Y and
        // Z.
        float redWhite = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float greenWhite = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        float blueWhite = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
        // Both operands are constants, so surround is always 0.69.
        float surround = 1.0F >= 0.9 ? 0.69F : 0.655F;
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        // When the adapting luminance is positive, the exponential stays below about 0.633, so
        // degree already lies between about 0.82 and 1; the clamp only matters for other inputs.
        if (degree > 1.0) {
            degree = 1.0F;
        } else if (degree < 0.0) {
            degree = 0.0F;
        }
        // Each factor blends 100 over that channel's white value with 1, weighted by degree:
        // degree 1 gives the full ratio and degree 0 gives 1.
        float[] rgbD = {100.0F / redWhite * degree + 1.0F - degree, 100.0F / greenWhite * degree + 1.0F - degree, 100.0F / blueWhite * degree + 1.0F - degree};
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        float k4F = 1.0F - k4;
        // Example: adapting luminance 0 gives k 1, k4 1 and k4F 0, so fl is 0; as the luminance
        // grows, k4 falls toward 0 and the cube-root term dominates.
        float fl = 0.1F * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0) + k4 * adaptingLuminance;
        float n = ColorSpaceMath.midGrayY() / whiteY;
        float z = (float) Math.sqrt(n) + 1.48F;
        // Example: n of 1 gives z 2.48 and nbb 0.725.
        float nbb = 0.725F / (float) Math.pow(n, 0.2);
        float[] rgbAFactors = new float[3];
        rgbAFactors[0] = (float) Math.pow(rgbD[0] * fl * redWhite / 100.0, 0.42);
        rgbAFactors[1] = (float) Math.pow(rgbD[1] * fl * greenWhite / 100.0, 0.42);
        float blueFactor = (float) Math.pow(rgbD[2] * fl * blueWhite / 100.0, 0.42);
        rgbAFactors[2] = blueFactor;
        float redFactor = rgbAFactors[0];
        float greenFactor = rgbAFactors[1];
        // Arguments follow constructor order. The achromatic response is (2·R' + G' +
        // 0.05·B')·nbb, where each X' = 400·f/(f + 27.13). nbb fills both backgroundBrightness and
        // discountFactor, and inductionFactor is 1.
        DEFAULT = new Cam16ViewingConditions(n,
                (400.0F * blueFactor / (blueFactor + 27.13F) * 0.05F
                + (redFactor * 400.0F / (redFactor + 27.13F) * 2.0F + greenFactor * 400.0F / (greenFactor + 27.13F))) * nbb, nbb, nbb, surround, 1.0F,
                rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    public Cam16ViewingConditions(float f, float f2, float f3, float f4, float f5, float f6, float[] fArr, float f7, float f8, float f9) {
        this.backgroundRatio = f;
        this.achromaticResponse = f2;
        this.backgroundBrightness = f3;
        this.discountFactor = f4;
        this.surround = f5;
        this.inductionFactor = f6;
        this.discountRgb = fArr;
        this.luminanceAdaptation = f7;
        this.luminanceAdaptationRoot = f8;
        this.baseExponent = f9;
    }
}
