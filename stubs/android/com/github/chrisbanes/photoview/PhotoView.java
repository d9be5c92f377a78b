// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by any registry here): only the members this app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a zoom limit.
 */
public class PhotoView extends ImageView {
    private float maximumScale = 3.0f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Highest zoom allowed; must exceed the medium zoom level (1.75). */
    public void setMaximumScale(float maximumScale) {
        // The bound here is a fixed 1.75, whereas PhotoView checks against its current medium
        // scale; this view also does not zoom at all.
        if (maximumScale <= 1.75f) {
            throw new IllegalArgumentException("Maximum zoom has to be greater than medium zoom");
        }
        this.maximumScale = maximumScale;
    }

    public float getMaximumScale() {
        return this.maximumScale;
    }
}
