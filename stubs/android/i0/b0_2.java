// Stand-in for androidx.core's ViewCompat (not served by any registry here): only the members this app calls.
package i0;

import android.view.View;

public final class b0_2 {
    /** Moves the view horizontally by offset pixels. */
    public static void o(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }

    public static final class e_2 {
        /** View.LAYOUT_DIRECTION_LTR (0) or View.LAYOUT_DIRECTION_RTL (1). */
        public static int d(View view) {
            return view.getLayoutDirection();
        }
    }
}
