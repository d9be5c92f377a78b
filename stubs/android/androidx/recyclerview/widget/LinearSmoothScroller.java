// Stand-in for androidx.recyclerview (not served by any registry here): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * Smooth scroller: computeScrollVectorForPosition gives the direction towards a target item,
 * calculateDxToMakeVisible the horizontal distance that brings a view to the list's start.
 */
public abstract class LinearSmoothScroller {
    public LinearSmoothScroller(Context context) {
    }

    /** Direction vector towards the item at targetPosition, or null when unknown. */
    public abstract PointF computeScrollVectorForPosition(int targetPosition);

    /** Horizontal distance that moves the view's left edge to the parent's left padding. */
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        // snapPreference and margins are ignored and the view always aligns to the start, unlike
        // the library, which honors both.
        int start = view.getParent() instanceof View ? ((View) view.getParent()).getPaddingLeft() : 0;
        return start - view.getLeft();
    }
}
