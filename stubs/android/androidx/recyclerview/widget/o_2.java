// Stand-in for androidx.recyclerview (not served by any registry here): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * Smooth scroller: a(position) gives the direction towards a target item, f(view, snap) the
 * horizontal distance that brings a view to the list's start.
 */
public abstract class o_2 {
    public o_2(Context context) {
    }

    /** Direction vector towards the item at targetPosition, or null when unknown. */
    public abstract PointF a(int targetPosition);

    /** Horizontal distance that moves the view's left edge to the parent's left padding. */
    public int f(View view, int snapPreference) {
        int start = view.getParent() instanceof View ? ((View) view.getParent()).getPaddingLeft() : 0;
        return start - view.getLeft();
    }
}
