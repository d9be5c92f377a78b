package graphics.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTint {
    /**
     * With a tint, the returned drawable is the mutated result of DrawableCompat.wrap, so callers
     * must use the return value. A null drawable is returned as null.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        boolean preMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (drawable != null) {
            if (tint != null) {
                drawable = DrawableCompat.wrap(drawable).mutate();
                if (tintMode != null) {
                    DrawableCompat.setTintMode(drawable, tintMode);
                }
            } else if (preMarshmallow) {
                drawable.mutate();
            }
        }
        return drawable;
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        // No filter unless both tint and mode are set. The colour is taken for the drawable's
        // current state, with 0 as the fallback.
        if (tint == null || tintMode == null) {
            return null;
        }
        return new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), 0), tintMode);
    }
}
