// Stand-in for androidx.appcompat / constraintlayout helpers (not served by any registry here): only the members this app calls.
package androidx.appcompat.widget;

/**
 * Small static helpers used by the layout analyzer.
 */
public final class d0_2 {
    private d0_2() {
    }

    /** Name of a dependency node type (1 is the default, unknown type). */
    public static String s(int type) {
        switch (type) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "HORIZONTAL_DIMENSION";
            case 3:
                return "VERTICAL_DIMENSION";
            case 4:
                return "LEFT";
            case 5:
                return "RIGHT";
            case 6:
                return "TOP";
            case 7:
                return "BOTTOM";
            case 8:
                return "BASELINE";
            default:
                return "null";
        }
    }

    /** (a - b) * c + d: the weighted share of the remaining gap, rounded by d. */
    public static float f(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
