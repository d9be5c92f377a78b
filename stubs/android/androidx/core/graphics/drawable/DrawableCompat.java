// Stand-in for androidx.core's DrawableCompat (not served by any registry here): only the members this app calls.
package androidx.core.graphics.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    /** Platform drawables take tints themselves, so the drawable is its own wrapper. */
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }
}
