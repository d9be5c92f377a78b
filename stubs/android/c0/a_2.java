// Stand-in for androidx.core's DrawableCompat (not served by any registry here): only the members this app calls.
package c0;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class a_2 {
    /** Platform drawables take tints themselves, so the drawable is its own wrapper. */
    public static Drawable l(Drawable drawable) {
        return drawable;
    }

    public static void k(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }
}
