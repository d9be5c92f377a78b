/*
 * Tints surface-colored backgrounds more strongly as elevation grows. Theme attributes and screen
 * density are read once in the constructor. compositeOverlay then changes only colors that match
 * the surface color, leaving every other color as it was.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;

import app.graphics.ColorMath;

import app.theme.AttrResolver;

import app.ui.ColorUtils;

import moye.sinemarket.cxkcxkckx.R;

public final class ElevationOverlayProvider
{
    /**
     * Math.round(5.1) is 5, which is used as the alpha byte for the faint accent tint.
     */
    public static final int ELEVATION_FACTOR = (int)Math.round(5.1000000000000005D);
    public final int accentColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context)
    {
        // The defaults passed are false and 0, so without these attributes the overlay starts out
        // disabled.
        boolean enabled = AttrResolver.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = ColorUtils.resolveColor(context, R.attr.elevationOverlayColor, 0);
        int accentColor = ColorUtils.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = ColorUtils.resolveColor(context, R.attr.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    public final int compositeOverlay(int color, float elevation)
    {
        // The color is compared with its alpha forced to opaque, so a translucent version of the
        // surface color still matches.
        if (this.enabled && ColorMath.setAlphaComponent(color, 255) == this.surfaceColor)
        {
            float density = this.density;
            float fraction;
            // Overlay strength grows logarithmically with elevation, capped at 1
            if (!(density <= 0.0F) && !(elevation <= 0.0F))
            {
                // Dividing by density turns pixels into dp. For example, 8 px at density 2 gives
                // log1p(4) ≈ 1.609, times 4.5 plus 2 ≈ 9.24, so the fraction is about 0.092.
                fraction = Math.min(((float)Math.log1p(elevation / density) * 4.5F + 2.0F) / 100.0F, 1.0F);
            }
            else
            {
                // Zero or negative density or elevation gives no overlay.
                fraction = 0.0F;
            }
            int alpha = Color.alpha(color);
            int blended = ColorUtils.layer(fraction, ColorMath.setAlphaComponent(color, 255), this.overlayColor);
            if (fraction > 0.0F)
            {
                int accentColor = this.accentColor;
                if (accentColor != 0)
                {
                    // The accent tint is added only when some overlay applies and an accent is
                    // set, because 0 means no accent.
                    blended = ColorMath.compositeColors(ColorMath.setAlphaComponent(accentColor, ELEVATION_FACTOR), blended);
                }
            }
            // The input's original alpha is put back after blending on the opaque color.
            color = ColorMath.setAlphaComponent(blended, alpha);
        }
        return color;
    }
}
