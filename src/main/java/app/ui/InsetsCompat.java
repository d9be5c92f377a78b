/*
 * Thin static forwarders: each method passes its WindowInsets argument straight to the matching
 * platform getter or to inset(), and isTraceEnabled returns Trace.isEnabled(); none adds logic or
 * null checks.
 */
package app.ui;

import android.graphics.Insets;
import android.os.Trace;
import android.view.WindowInsets;

public final class InsetsCompat {
    public static Insets getMandatoryGestureInsets(WindowInsets windowInsets) {
        return windowInsets.getMandatorySystemGestureInsets();
    }

    public static Insets getSystemGestureInsets(WindowInsets windowInsets) {
        return windowInsets.getSystemGestureInsets();
    }

    /**
     * Side amounts go in left, top, right, bottom order, the same order WindowInsets.inset takes.
     */
    public static WindowInsets inset(WindowInsets windowInsets, int left, int top, int right, int bottom) {
        return windowInsets.inset(left, top, right, bottom);
    }

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    public static Insets getTappableElementInsets(WindowInsets windowInsets) {
        return windowInsets.getTappableElementInsets();
    }
}
