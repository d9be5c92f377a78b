// Stand-in for Material Components (com.google.android.material, not served by any registry here): only the members this app calls.
package com.google.android.material.behavior;

import android.view.View;

/**
 * Swipe-to-dismiss settings for a view.
 */
public class SwipeDismissBehavior<V extends View> {
    /** Swipe direction: 0 start to end, 1 end to start, 2 any. */
    public int swipeDirection = 2;

    /** Told when the view has been dismissed; null when nobody listens. */
    public OnDismissListener listener;

    /**
     * Material's OnDismissListener also has onDragStateChanged(int); this one has only onDismiss.
     */
    public interface OnDismissListener {
        void onDismiss(View view);
    }

    /** Whether the view may be swiped away: any view may. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
