/*
 * Rebuilds a paged list from scratch on swipe-to-refresh for one of five screens picked by kind.
 * Each case tells the adapter that all current rows are removed, empties the backing list, resets
 * that screen's paging flag and sets page to 1, then calls its loader. The flag is loading,
 * endReached or noMore depending on the screen, and the version list reloads through loadPage
 * instead of loadMore.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;

import app.detail.VersionListFragment;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public final void onRefresh() {
        // clears the list and reloads from the first page
        switch (kind) {
            // The null check lets a refresh arrive before any adapter exists; the list is still
            // cleared and reloaded.
            case 0: {
                NoticeActivity activity = (NoticeActivity) target;
                // the count is read before the list is cleared; after clear it would be 0
                if (activity.adapter != null) activity.adapter.notifyItemRangeRemoved(0, activity.items.size());
                activity.items.clear();
                activity.loading = false;
                activity.page = 1;
                activity.loadMore();
                break;
            }
            case 1: {
                SearchActivity activity = (SearchActivity) target;
                // Here the adapter is used without a null check, so it must already exist whenever
                // a refresh fires.
                activity.adapter.notifyItemRangeRemoved(0, activity.items.size());
                activity.items.clear();
                activity.loading = false;
                activity.page = 1;
                activity.loadMore();
                break;
            }
            case 2: {
                ReplyInfoActivity activity = (ReplyInfoActivity) target;
                if (activity.adapter != null) activity.adapter.notifyItemRangeRemoved(0, activity.replies.size());
                activity.replies.clear();
                // The reply thread resets endReached rather than a loading flag, so its state
                // matches an empty list at page 1.
                activity.endReached = false;
                activity.page = 1;
                activity.loadMore();
                break;
            }
            case 3: {
                MyReplyActivity activity = (MyReplyActivity) target;
                if (activity.adapter != null) activity.adapter.notifyItemRangeRemoved(0, activity.replies.size());
                activity.replies.clear();
                // My replies likewise resets noMore alongside the page.
                activity.noMore = false;
                activity.page = 1;
                activity.loadMore();
                break;
            }
            // Default: every kind other than 0 to 3 refreshes the version list fragment.
            default: {
                VersionListFragment fragment = (VersionListFragment) target;
                if (fragment.adapter != null) fragment.adapter.notifyItemRangeRemoved(0, fragment.versions.size());
                fragment.versions.clear();
                fragment.loading = false;
                fragment.page = 1;
                fragment.loadPage();
            }
        }
    }

    public final int kind;
    public final Object target;

    /**
     * Argument order is (type, target), the kind first, as in IntentClickListener.
     */
    public RefreshListener(int type, Object target) {
        this.kind = type; this.target = target;
    }
}
