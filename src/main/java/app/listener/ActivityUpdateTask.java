/*
 * Applies the result of a list load to one of five screens: taskType 0 to 3 pick the notice,
 * search, reply-detail and my-replies activities, and any other value picks the version-list
 * fragment. Each branch casts target to its screen type, so target must match taskType or run
 * fails with a ClassCastException. On a status of 0 a branch either notifies the existing adapter
 * of items inserted from parameter onward or, while the adapter is still null, builds one over the
 * screen's list and attaches it. Every branch stops a refresh indicator and changes views, so the
 * task has to run on the main thread.
 */
package app.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;
import app.detail.VersionListFragment;
import app.list.AppCardAdapter;
import app.list.NoticeAdapter;
import app.list.ReplyAdapter;

// Updates a list screen after loading; taskType selects the screen, displayNum -1 sets its flag (the loader set
// it while the page was in flight; any other result clears it), 0 refreshes the list
public final class ActivityUpdateTask implements Runnable {
    /**
     * Picks the branch in run: 0 to 3 are fixed screens, and every other value falls to the
     * version-list fragment.
     */
    public final int taskType;
    public final Object target;
    /**
     * Load result: -1 and 0 have a meaning in every branch, and any other value only stops the
     * indicators.
     */
    public final int displayNum;
    /**
     * Adapter position where the newly loaded items begin; it is read only when displayNum is 0.
     */
    public final int parameter;

    /**
     * Arguments arrive as target, displayNum, parameter, taskType, which differs from the field
     * order, so callers must keep this order.
     */
    public ActivityUpdateTask(Object target, int displayNum, int parameter, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.displayNum = displayNum;
        this.parameter = parameter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0: {
                NoticeActivity activity = (NoticeActivity) this.target;
                int status = this.displayNum;
                int start = this.parameter;
                // Status values other than -1 and 0 clear the flag, leave the list and stop the
                // refresh indicator.
                activity.loading = false;
                if (status == -1) {
                    activity.loading = true;
                } else if (status == 0) {
                    RecyclerView.Adapter adapter = activity.adapter;
                    if (adapter != null) {
                        // The inserted range starts at parameter, and its count is the whole
                        // current list size.
                        adapter.notifyItemRangeInserted(start, activity.items.size());
                    } else {
                        // On the first successful load the adapter is built over the activity's
                        // own list, so later loads only need the notify above.
                        NoticeAdapter noticeAdapter = new NoticeAdapter(activity, activity.items);
                        activity.adapter = noticeAdapter;
                        activity.recyclerView.setAdapter(noticeAdapter);
                    }
                }
                activity.swipeRefresh.setRefreshing(false);
                return;
            }
            case 1: {
                SearchActivity activity = (SearchActivity) this.target;
                int status = this.displayNum;
                int start = this.parameter;
                // Unlike the other branches, this one assumes the adapter already exists: it
                // re-attaches it on every run and notifies it without a null check.
                activity.recyclerView.setAdapter(activity.adapter);
                activity.loading = false;
                if (status == -1) {
                    activity.loading = true;
                } else if (status == 0) {
                    activity.adapter.notifyItemRangeInserted(start, activity.items.size());
                }
                activity.swipeRefresh.setRefreshing(false);
                // The progress view is hidden on every outcome.
                activity.findViewById(R.id.progress).setVisibility(View.GONE);
                return;
            }
            case 2: {
                ReplyInfoActivity activity = (ReplyInfoActivity) this.target;
                int status = this.displayNum;
                int start = this.parameter;
                if (status == -1) {
                    // Here -1 only sets endReached, and no outcome in this branch clears it again.
                    activity.endReached = true;
                } else if (status == 0) {
                    RecyclerView.Adapter adapter = activity.adapter;
                    if (adapter != null) {
                        adapter.notifyItemRangeInserted(start, activity.replies.size());
                    } else {
                        ReplyAdapter replyAdapter = new ReplyAdapter(activity, activity.replies);
                        activity.adapter = replyAdapter;
                        activity.recyclerView.setAdapter(replyAdapter);
                    }
                }
                activity.swipeRefresh.setRefreshing(false);
                return;
            }
            case 3: {
                MyReplyActivity activity = (MyReplyActivity) this.target;
                int status = this.displayNum;
                int start = this.parameter;
                if (status == -1) {
                    // As in the reply-detail branch, noMore is set on -1 and never reset here.
                    activity.noMore = true;
                } else if (status == 0) {
                    RecyclerView.Adapter adapter = activity.adapter;
                    if (adapter != null) {
                        adapter.notifyItemRangeInserted(start, activity.replies.size());
                    } else {
                        ReplyAdapter replyAdapter = new ReplyAdapter(activity, activity.replies);
                        activity.adapter = replyAdapter;
                        activity.recyclerView.setAdapter(replyAdapter);
                    }
                }
                // This screen's indicator is refreshLayout rather than swipeRefresh.
                activity.refreshLayout.setRefreshing(false);
                return;
            }
            default: {
                VersionListFragment fragment = (VersionListFragment) this.target;
                int status = this.displayNum;
                int start = this.parameter;
                fragment.loading = false;
                if (status == -1) {
                    fragment.loading = true;
                } else if (status == 0) {
                    RecyclerView.Adapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.notifyItemRangeInserted(start, fragment.versions.size());
                    } else {
                        // requireContext throws IllegalStateException if the fragment is no longer
                        // attached when the task runs.
                        AppCardAdapter appCardAdapter = new AppCardAdapter(fragment.requireContext(), fragment.versions);
                        fragment.adapter = appCardAdapter;
                        fragment.recyclerView.setAdapter(appCardAdapter);
                    }
                }
                fragment.swipeRefresh.setRefreshing(false);
                // The empty tip follows the list after every outcome, so a failed first load that
                // leaves no versions shows it.
                if (fragment.versions.isEmpty()) {
                    fragment.emptyTip.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyTip.setVisibility(View.GONE);
                }
                // The progress layout is hidden whatever the result.
                fragment.progressLayout.setVisibility(View.GONE);
                return;
            }
        }
    }
}
