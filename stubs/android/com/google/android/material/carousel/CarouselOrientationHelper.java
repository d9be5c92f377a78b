// Stand-in for Material Components (com.google.android.material, not served by any registry here): only the members this app calls.
package com.google.android.material.carousel;

/**
 * Orientation helper of a carousel: start is where items start along the scroll axis.
 */
public class CarouselOrientationHelper {
    public final int start;

    public CarouselOrientationHelper(int start) {
        this.start = start;
    }
}
