/*
 * Reads one boolean attribute from the context's theme.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;

public final class AttrResolver {
    /** The theme's boolean for attr, or defaultValue when the theme does not set it. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true follows references; a value of another type, such
        // as a colour, also yields defaultValue.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
