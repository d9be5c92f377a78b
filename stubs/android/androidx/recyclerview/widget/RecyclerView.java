// Stand-in for androidx.recyclerview (not served by any registry here): only the members this app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A vertical list of all its adapter's items: one holder per item, each bound and its itemView
 * added as a child, stacked top to bottom. Adapter notifications re-sync the children with the
 * adapter on the main thread (at once when set, otherwise on the next main-loop turn, so a notify
 * sent before the data changes sees the changed data). Dragging scrolls it and reports to the
 * scroll listeners.
 */
public class RecyclerView extends ViewGroup {
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /** Binds a list of items into holders. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> observers = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Called when a holder's view leaves the list. */
        public void onViewRecycled(VH holder) {
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            notifyObservers();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Every notify kind makes the same full resync: positions and counts are ignored and
            // nothing is animated, unlike the library, which animates inserts, removals and
            // changes.
            notifyObservers();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyObservers();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyObservers();
        }

        private void notifyObservers() {
            for (RecyclerView view : new ArrayList<>(this.observers)) {
                view.scheduleSync();
            }
        }
    }

    /** One item's view. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Scroll callbacks: state 1 while dragged, 0 when idle; onScrolled with the moved amounts. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Adds space around each item and may draw under the items. */
    public abstract static class ItemDecoration {
        /** Space to leave around the item's view; outRect starts empty. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }

        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    /** Layout manager: where the list keeps its positioning questions. */
    public abstract static class LayoutManager {
        /** Prefetch flag callers switch off; this list binds every item anyway. */
        public boolean mItemPrefetchEnabled = true;
        RecyclerView recyclerView;

        /** The adapter position of an item's view, or -1. */
        public static int getPosition(View view) {
            // Static here; in the library it is an instance method that reads the position from
            // the view's RecyclerView layout params.
            if (view.getParent() instanceof RecyclerView) {
                ViewHolder holder = ((RecyclerView) view.getParent()).holderOf(view);
                return holder == null ? -1 : holder.position;
            }
            return -1;
        }

        /** Called when set on a list. */
        public void onAttachedToWindow(RecyclerView view) {
        }

        final int itemCount() {
            return this.recyclerView == null || this.recyclerView.adapter == null ? 0 : this.recyclerView.adapter.getItemCount();
        }
    }

    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean syncPending;
    private int contentHeight;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float lastTouchY;
    private float downTouchY;
    private final Rect offsets = new Rect();
    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            if (RecyclerView.this.syncPending) {
                sync();
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(true);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
            while (!this.holders.isEmpty()) {
                removeHolder(this.holders.size() - 1);
            }
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
            sync();
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public Adapter getAdapter() {
        return this.adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
            // Called at once even when the list is not attached to a window; the library calls it
            // only while attached, and again when the list gets attached.
            layout.onAttachedToWindow(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return this.layout;
    }

    /** Accepted; items never change this list's size here either way. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Accepted; every item keeps its holder here. */
    public void setItemViewCacheSize(int size) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        this.decorations.add(decoration);
        setWillNotDraw(false);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        this.scrollListeners.add(listener);
    }

    /** Scrolls so the item at this position is at the top (as far as the content allows). */
    public void scrollToPosition(int position) {
        if (this.syncPending) {
            sync();
        }
        if (position >= 0 && position < this.holders.size()) {
            View child = this.holders.get(position).itemView;
            scrollBy(0, child.getTop() - getPaddingTop() - getScrollY());
        }
    }

    /** Scrolls within the content and tells the scroll listeners the amount moved. */
    @Override
    public void scrollBy(int x, int y) {
        int max = Math.max(computeVerticalScrollRange() - computeVerticalScrollExtent(), 0);
        int target = Math.max(0, Math.min(getScrollY() + y, max));
        int dy = target - getScrollY();
        if (dy != 0) {
            super.scrollTo(getScrollX(), target);
            for (OnScrollListener listener : new ArrayList<>(this.scrollListeners)) {
                listener.onScrolled(this, 0, dy);
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return this.contentHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return Math.max(getHeight() - getPaddingTop() - getPaddingBottom(), 0);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    private void setScrollState(int state) {
        if (state != this.scrollState) {
            this.scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(this.scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downTouchY = this.lastTouchY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - this.downTouchY) > this.touchSlop) {
                    this.lastTouchY = event.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downTouchY = this.lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.scrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - this.downTouchY) > this.touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (this.scrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy(0, (int) (this.lastTouchY - event.getY()));
                    this.lastTouchY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Goes straight to idle on release: there is no fling and no settling state (2),
                // unlike the library, which flings and reports settling.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    /** Re-syncs with the adapter on the main thread; at once when already pending work runs. */
    final void scheduleSync() {
        if (!this.syncPending) {
            this.syncPending = true;
            this.mainHandler.post(this.syncTask);
        }
    }

    /** Makes one holder per item (adding or dropping at the end) and binds every item. */
    private void sync() {
        this.syncPending = false;
        this.mainHandler.removeCallbacks(this.syncTask);
        if (this.adapter == null) {
            return;
        }
        int count = this.adapter.getItemCount();
        while (this.holders.size() > count) {
            removeHolder(this.holders.size() - 1);
        }
        // Unlike the library, which creates views only for the visible items and recycles them,
        // every item is bound on each sync, so an adapter of 1000 items gets 1000 child views.
        for (int position = 0; position < count; position++) {
            int viewType = this.adapter.getItemViewType(position);
            ViewHolder holder = position < this.holders.size() ? this.holders.get(position) : null;
            if (holder != null && holder.viewType != viewType) {
                removeHolder(position);
                holder = null;
            }
            if (holder == null) {
                holder = this.adapter.onCreateViewHolder(this, viewType);
                holder.viewType = viewType;
                this.holders.add(position, holder);
                View child = holder.itemView;
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                addView(child, position);
            }
            holder.position = position;
            this.adapter.onBindViewHolder(holder, position);
        }
        requestLayout();
        invalidate();
    }

    private void removeHolder(int index) {
        ViewHolder holder = this.holders.remove(index);
        this.adapter.onViewRecycled(holder);
        holder.position = -1;
        removeView(holder.itemView);
    }

    final ViewHolder holderOf(View child) {
        for (ViewHolder holder : this.holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    /** The last item whose top is inside the visible part, or -1 when none shows. */
    final int lastVisiblePosition() {
        if (this.syncPending) {
            sync();
        }
        int bottom = getScrollY() + getHeight() - getPaddingBottom();
        int last = -1;
        for (int i = 0; i < this.holders.size(); i++) {
            View child = this.holders.get(i).itemView;
            if (child.getVisibility() != GONE && child.getTop() < bottom && child.getBottom() > getScrollY() + getPaddingTop()) {
                last = i;
            }
        }
        return last;
    }

    private void itemOffsets(View child) {
        this.offsets.setEmpty();
        Rect one = new Rect();
        for (ItemDecoration decoration : this.decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, child, this);
            this.offsets.left += one.left;
            this.offsets.top += one.top;
            this.offsets.right += one.right;
            this.offsets.bottom += one.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.syncPending) {
            sync();
        }
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int inner = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            itemOffsets(child);
            LayoutParams lp = child.getLayoutParams();
            int margins = 0;
            int vMargins = 0;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                margins = mlp.leftMargin + mlp.rightMargin;
                vMargins = mlp.topMargin + mlp.bottomMargin;
            }
            int childWidth = Math.max(inner - this.offsets.left - this.offsets.right - margins, 0);
            int widthSpec = lp != null && lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(childWidth, lp != null && lp.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            total += child.getMeasuredHeight() + this.offsets.top + this.offsets.bottom + vMargins;
        }
        this.contentHeight = total;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = total + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Items are stacked here whether or not a layout manager is set; the library lays out no
        // items without one.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            itemOffsets(child);
            LayoutParams lp = child.getLayoutParams();
            int leftMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                leftMargin = mlp.leftMargin;
                topMargin = mlp.topMargin;
                bottomMargin = mlp.bottomMargin;
            }
            top += this.offsets.top + topMargin;
            int left = getPaddingLeft() + this.offsets.left + leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + this.offsets.bottom + bottomMargin;
        }
        int max = Math.max(computeVerticalScrollRange() - computeVerticalScrollExtent(), 0);
        if (getScrollY() > max) {
            super.scrollTo(getScrollX(), max);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : this.decorations) {
            decoration.onDraw(c, this);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Width defaults to MATCH_PARENT here; the library asks the layout manager, throws when
        // there is none, and LinearLayoutManager gives WRAP_CONTENT for both width and height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
