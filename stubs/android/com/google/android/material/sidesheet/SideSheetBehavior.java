// Stand-in for Material Components (com.google.android.material, not served by any registry here): only the members this app calls.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Side sheet state keeper: expanded shows the sheet's view in place, hidden slides it out by its
 * width and hides it.
 */
public class SideSheetBehavior<V extends View> {
    public static final int STATE_HIDDEN = 5;

    /** The sheet's view. */
    public WeakReference<V> viewRef;

    /** Moves the view to the given state; animate is accepted, the move is immediate. */
    public void startSettling(View view, int state, boolean animate) {
        // animate is ignored and the view jumps at once, whereas Material's SideSheetBehavior
        // slides the sheet into place when animating.
        if (state == STATE_HIDDEN) {
            view.setTranslationX(view.getWidth());
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setTranslationX(0f);
            view.setVisibility(View.VISIBLE);
        }
    }
}
