// Stand-in for androidx.recyclerview (not served by any registry here): only the members this app calls.
package androidx.recyclerview.widget;

/**
 * Layout manager of a plain list. The list stacks its items itself; this answers the position
 * questions the paging callers ask.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * The orientation is ignored; the list always stacks vertically.
     */
    public LinearLayoutManager(int orientation) {
    }

    /** Position of the last item with any part visible, or -1. */
    public int findLastVisibleItemPosition() {
        return this.recyclerView == null ? -1 : this.recyclerView.lastVisiblePosition();
    }

    /** The adapter's item count (0 without a list or adapter). */
    public int getItemCount() {
        return itemCount();
    }
}
