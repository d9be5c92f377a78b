/*
 * Applies one page-load outcome to UserInfoActivity's app list, once the new items are already in
 * activity.apps. On 0, it either notifies the existing adapter of the rows after start or builds
 * and attaches the adapter for the first page; -1 ends paging, and any other code leaves the list
 * as it is.
 */
package app.listener;

import android.view.View;

import app.list.AppCardAdapter;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/**
 * Updates a list screen after a page has loaded, with the result codes of ActivityUpdateTask: -1
 * no more pages, 0 new items from start on, anything else a failed load. Kind 3 is the apps of
 * UserInfoActivity. Must run on the UI thread.
 */
public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int result;
    public final int start;

    public ListUpdateTask(Object target, int result, int start, int kind) {
        this.kind = kind;
        this.target = target;
        this.result = result;
        this.start = start;
    }

    @Override
    public final void run() {
        // Every kind reaches the default branch, so any kind is handled as 3.
        switch (this.kind) {
            default: {
                // 3
                UserInfoActivity activity = (UserInfoActivity) this.target;
                if (this.result == -1) {
                    activity.noMore = true;
                } else if (this.result == 0) {
                    AppCardAdapter adapter = activity.adapter;
                    if (adapter != null) {
                        // Example: with start 20 and apps.size() 35, rows 20 to 34 are inserted
                        // (15 rows), so apps must already hold the new items.
                        adapter.notifyItemRangeInserted(this.start, activity.apps.size() - this.start);
                    } else {
                        adapter = new AppCardAdapter(activity, activity.apps);
                        activity.adapter = adapter;
                        activity.recyclerView.setAdapter(adapter);
                    }
                }
                // loadMore set the flag and showed the spinner; both are undone after any result.
                activity.loading = false;
                activity.findViewById(R.id.progress).setVisibility(View.GONE);
                return;
            }
        }
    }
}
