// Stand-in for androidx.core's ViewCompat (not served by any registry here): only the members this app calls.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    /** Moves the view horizontally by offset pixels. */
    public static void offsetLeftAndRight(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }

    public static final class Api17Impl {
        /** View.LAYOUT_DIRECTION_LTR (0) or View.LAYOUT_DIRECTION_RTL (1). */
        public static int getLayoutDirection(View view) {
            return view.getLayoutDirection();
        }
    }
}
