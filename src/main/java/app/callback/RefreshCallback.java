/*
 * Resets the paging state of the screen named by kind and starts loading again; any kind other
 * than 2 or 3 is taken to be a ReplyFragment.
 */
package app.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.detail.ReplyFragment;

import moye.sinemarket.cxkcxkckx.activity.AppListActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReportActivity;

/**
 * Pull-to-refresh of three lists, chosen by kind: 2 AppListActivity, 3 MyReportActivity, 5
 * ReplyFragment. Each empties its list and loads again from page 1.
 */
public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    public RefreshCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        switch (this.kind) {
            case 2: {
                AppListActivity activity = (AppListActivity) this.target;
                // The old count is passed before clear, as in RefreshListener.
                if (activity.adapter != null) activity.adapter.notifyItemRangeRemoved(0, activity.items.size());
                activity.items.clear();
                // Both flags are cleared so that a list which had reached its end, or had a load
                // running, still starts loading.
                activity.endReached = false;
                activity.loading = false;
                activity.page = 1;
                activity.loadMore();
                return;
            }
            case 3: {
                MyReportActivity activity = (MyReportActivity) this.target;
                // With no adapter yet, only the data is reset.
                if (activity.adapter != null) activity.adapter.notifyItemRangeRemoved(0, activity.reports.size());
                activity.reports.clear();
                // This screen keeps no loading flag; only noMore is cleared.
                activity.noMore = false;
                activity.page = 1;
                activity.loadMore();
                return;
            }
            default: {
                // 5: nextPage is the page counter here; page holds the app id and stays.
                ReplyFragment fragment = (ReplyFragment) this.target;
                if (fragment.adapter != null) fragment.adapter.notifyItemRangeRemoved(0, fragment.items.size());
                fragment.items.clear();
                fragment.loading = false;
                fragment.nextPage = 1;
                fragment.loadPage();
                return;
            }
        }
    }
}
