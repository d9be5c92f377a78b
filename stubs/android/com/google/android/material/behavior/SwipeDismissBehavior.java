// Stand-in for Material Components (com.google.android.material, not served by any registry here): only the members this app calls.
package com.google.android.material.behavior;

import android.view.View;

/**
 * Swipe-to-dismiss settings for a view.
 */
public class SwipeDismissBehavior<V extends View> {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;

    /** Swipe direction. */
    public int d = SWIPE_DIRECTION_ANY;

    /** Whether the view may be swiped away: any view may. */
    public boolean s(View view) {
        return true;
    }
}
