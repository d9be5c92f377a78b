/*
 * Constants and one derived value for colour-appearance maths.
 */
package app.ui;

/** Colour science constants used by Cam16ViewingConditions. */
public final class ColorSpaceMath {
    /** D65 white point, XYZ scaled so Y is 100. */
    public static final float[] WHITE_POINT = {95.047F, 100.0F, 108.883F};

    /** XYZ to the CAM16 cone space. */
    public static final float[][] XYZ_TO_CAM16_RGB = {
            {0.401288F, 0.650173F, -0.051461F},
            {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}};

    /** Y (0 to 100) of the grey with L* 50. */
    public static float midGrayY() {
        // fy is the Lab f value for L* 50 from L* = 116·f − 16; cubing it undoes f, so 0.5690³ ≈
        // 0.1842 gives about 18.42.
        double fy = (50.0 + 16.0) / 116.0;
        return (float) (100.0 * fy * fy * fy);
    }
}
