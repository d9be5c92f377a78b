// Stand-in for Material Components (com.google.android.material, not served by any registry here): only the members this app calls.
package com.google.android.material.carousel;

/**
 * Orientation helper of a carousel: a is where items start along the scroll axis.
 */
public class b_2 {
    public final int a;

    public b_2(int start) {
        this.a = start;
    }
}
