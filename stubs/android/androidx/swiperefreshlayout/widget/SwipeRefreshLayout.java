// Stand-in for androidx.swiperefreshlayout (not served by any registry here): only the members this app calls.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one child filling it and a refreshing flag. The pull gesture: a downward drag, past the
 * touch slop, that starts while the child cannot scroll up sets the flag and calls the
 * OnRefreshListener when the finger lifts; ignored while disabled or refreshing. setRefreshing
 * only sets the flag, as the app does when loading ends.
 */
public class SwipeRefreshLayout extends ViewGroup {
    /** Told when the user asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** True while refreshing. */
    public boolean mRefreshing;
    private OnRefreshListener listener;

    /** Where the finger went down for a possible pull; NaN when none can start. */
    private float downY = Float.NaN;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only stores the flag; the real SwipeRefreshLayout also shows or hides its progress
        // spinner here, and this stub draws no spinner at all.
        this.mRefreshing = refreshing;
    }

    /** Takes the drag from the child once it is a pull. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return followPull(event) && event.getY() - this.downY > this.touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return followPull(event);
    }

    /** Follows one pull; true while it may still refresh. */
    private boolean followPull(MotionEvent event) {
        if (!isEnabled() || this.mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View child = getChildAt(0);
                this.downY = child != null && child.canScrollVertically(-1) ? Float.NaN : event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull counts once the lift point is past the touch slop; the real widget needs
                // the drag to pass its much longer spinner trigger distance.
                if (event.getY() - this.downY > this.touchSlop) {
                    this.mRefreshing = true;
                    if (this.listener != null) {
                        this.listener.onRefresh();
                    }
                }
                this.downY = Float.NaN;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.downY = Float.NaN;
                break;
        }
        return !Float.isNaN(this.downY);
    }

    public boolean isRefreshing() {
        return this.mRefreshing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
        int innerHeight = Math.max(height - getPaddingTop() - getPaddingBottom(), 0);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int heightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = tallest + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
