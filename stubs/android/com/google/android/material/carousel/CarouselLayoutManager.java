// Stand-in for Material Components (com.google.android.material, not served by any registry here): only the members this app calls.
package com.google.android.material.carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Carousel layout manager: items of equal width one after another along the horizontal axis.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    /** Orientation helper, null until attached to a list. */
    public CarouselOrientationHelper orientationHelper;
    /** Current scroll offset along the axis. */
    public int scrollOffset;
    private RecyclerView list;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        this.list = view;
        this.orientationHelper = new CarouselOrientationHelper(view.getPaddingLeft());
    }

    /** Scroll offset at which the item at position sits at the start: start plus its items' widths. */
    public float getScrollOffsetForPosition(int start, int position) {
        // Every item is taken to be as wide as the first child, and with no children the offset is
        // just start; Material's carousel sizes items by its keylines, so their widths can differ.
        int itemWidth = 0;
        if (this.list != null && this.list.getChildCount() > 0) {
            View first = this.list.getChildAt(0);
            itemWidth = first.getWidth();
        }
        return start + (float) position * itemWidth;
    }
}
