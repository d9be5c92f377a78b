/*
 * Integer ARGB helpers: one swaps a color's alpha, the other blends a translucent color over
 * another.
 */
package app.graphics;

import android.graphics.Color;

public final class ColorMath {
    /** The color with its alpha replaced; alpha is 0 to 255. */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // For example, 0x80ff0000 with alpha 255 becomes 0xffff0000.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** foreground drawn over background ("source over"). */
    public static int compositeColors(int foreground, int background) {
        int fgAlpha = Color.alpha(foreground);
        int bgAlpha = Color.alpha(background);
        // Example: foreground alpha 128 over an opaque background gives 255; over a transparent
        // background it gives 255 - 255 * 127 / 255 = 128.
        int alpha = 0xff - (0xff - bgAlpha) * (0xff - fgAlpha) / 0xff;
        return Color.argb(alpha,
                compositeComponent(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha),
                compositeComponent(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha),
                compositeComponent(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha));
    }

    private static int compositeComponent(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        // When both colors are fully transparent, returning 0 avoids dividing by zero.
        if (alpha == 0) {
            return 0;
        }
        // Example: an opaque foreground channel of 255 gives (255 * 255 * 255 + 0) / (255 * 255) =
        // 255, hiding the background.
        return (0xff * fg * fgAlpha + bg * bgAlpha * (0xff - fgAlpha)) / (alpha * 0xff);
    }
}
