// Stand-in for Material Components (com.google.android.material) (not served by any registry here): only the members this app calls.
package com.google.android.material.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card: a FrameLayout.
 */
public class MaterialCardView extends FrameLayout {
    /**
     * This is a plain FrameLayout, so nothing draws the corners, stroke or elevation that
     * MaterialCardView, a CardView, draws.
     */
    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
