// Stand-in for a Glide bitmap transformation (not served by any registry here): only the members this app calls.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

/** Crops the middle square out of a bitmap (app icons are shown in square cells). */
public final class CenterCrop {
    /**
     * Glide's CenterCrop scales the bitmap to fill a requested width and height and then crops it;
     * this one takes no target size and only cuts out the centred square, unscaled.
     */
    public Bitmap transform(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        if (side == source.getWidth() && side == source.getHeight()) {
            return source;
        }
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }
}
