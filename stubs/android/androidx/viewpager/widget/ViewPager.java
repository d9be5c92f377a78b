// Stand-in for androidx.viewpager (not served by any registry here): only the members this app calls.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows one page of its adapter at a time. Pages within the offscreen limit on each side of the
 * current one are kept instantiated and laid out beside it, one pager width apart; the others are
 * destroyed. No swipe gesture: pages change through setCurrentItem.
 */
public class ViewPager extends ViewGroup {
    /** Page change callbacks. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenLimit = 1;
    /** Instantiated pages by position: the adapter's key objects. */
    private final TreeMap<Integer, Object> items = new TreeMap<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> entry : this.items.entrySet()) {
                this.adapter.destroyItem(this, entry.getKey(), entry.getValue());
            }
            this.items.clear();
        }
        this.adapter = adapter;
        this.currentItem = 0;
        if (adapter != null) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return this.adapter;
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public void setCurrentItem(int item) {
        if (this.adapter == null || this.adapter.getCount() <= 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= this.adapter.getCount()) {
            item = this.adapter.getCount() - 1;
        }
        boolean changed = item != this.currentItem;
        this.currentItem = item;
        populate();
        requestLayout();
        // Pages jump without animation and onPageScrollStateChanged is never called, whereas the
        // real setCurrentItem smooth-scrolls once laid out and reports the scroll states.
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(this.listeners)) {
                listener.onPageSelected(item);
            }
        }
        // Sent even when the item did not change; the real pager returns early when the same item
        // is set again.
        for (OnPageChangeListener listener : new ArrayList<>(this.listeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        this.offscreenLimit = Math.max(limit, 1);
        if (this.adapter != null) {
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        this.listeners.add(listener);
    }

    /** Instantiates the pages around the current one and destroys those out of range. */
    private void populate() {
        int count = this.adapter.getCount();
        long first = Math.max(0L, (long) this.currentItem - this.offscreenLimit);
        long last = Math.min((long) count - 1, (long) this.currentItem + this.offscreenLimit);
        for (Integer position : new ArrayList<>(this.items.keySet())) {
            if (position < first || position > last) {
                this.adapter.destroyItem(this, position, this.items.remove(position));
            }
        }
        for (long p = first; p <= last; p++) {
            int position = (int) p;
            if (!this.items.containsKey(position)) {
                this.items.put(position, this.adapter.instantiateItem(this, position));
            }
        }
        Object current = this.items.get(this.currentItem);
        if (current != null) {
            this.adapter.setPrimaryItem(this, this.currentItem, current);
        }
    }

    /** The adapter position of a child view, or null when it is no page. */
    private Integer positionOf(View child) {
        for (Map.Entry<Integer, Object> entry : this.items.entrySet()) {
            if (this.adapter.isViewFromObject(child, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int innerWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec;
        if (heightMode == MeasureSpec.EXACTLY) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(heightSize - getPaddingTop() - getPaddingBottom(), 0), MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(heightSize - getPaddingTop() - getPaddingBottom(), 0), heightMode);
        }
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int spec = childHeightSpec;
            // A page with a fixed layout height gets exactly that height here; the real ViewPager
            // measures every page to the pager's full inner height.
            if (heightMode != MeasureSpec.EXACTLY && lp != null && lp.height >= 0) {
                spec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), spec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Wraps to the tallest page; the real ViewPager always takes getDefaultSize of the
            // specs, so wrap_content does not shrink it.
            height = tallest + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer position = positionOf(child);
            int offset = position == null ? 0 : (int) Math.max(Math.min(((long) position - this.currentItem) * width, Integer.MAX_VALUE / 2), Integer.MIN_VALUE / 2);
            int left = getPaddingLeft() + offset;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
