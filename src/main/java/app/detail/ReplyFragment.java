/*
 * Shows a paged list of replies with pull-to-refresh and loading of more replies while scrolling.
 * loadPage is the single entry for fetching: it shows the progress view, sets loading and hands a
 * LoadTask to a background IO launcher. Both scroll callbacks and onActivityResult route through
 * it. items, adapter, nextPage and loading are public fields that keep the list state across
 * calls.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.RefreshCallback;
import app.handler.ClickHandler;
import app.list.ReplyAdapter;
import app.listener.LoadTask;
import app.model.ReplyItem;
import app.support.BackgroundLauncher;
import app.support.Prefs;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

public class ReplyFragment extends Fragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout progressLayout;
    /**
     * While page stays -1, loadPage returns at once, so this must be changed before any reply is
     * fetched.
     */
    public int page = -1;

    public final ArrayList<ReplyItem> items = new ArrayList<>();
    public ReplyAdapter adapter = null;

    public int nextPage = 1;

    /**
     * Set by loadPage before the task starts; within this class only onActivityResult clears it.
     */
    public boolean loading = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_reply, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        requireContext();
        recyclerView.setLayoutManager(new MyLinearLayoutManager());
        // Item prefetch is turned off on the layout manager.
        recyclerView.getLayoutManager().mItemPrefetchEnabled = false;
        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new RefreshCallback(5, this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This fires when the list cannot scroll further down and the user starts
                // dragging. That covers a list too short to scroll, where onScrolled never sees a
                // positive dy.
                if (!recyclerView.canScrollVertically(1)
                        && !swipeRefresh.mRefreshing
                        && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!loading) {
                        loadPage();
                    }
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This starts loading when the last visible item is within two of the count while
                // scrolling down, so the next page arrives before the very end is reached.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
                    if (!swipeRefresh.mRefreshing) {
                        if (!loading) {
                            loadPage();
                        }
                    }
                }
            }
        });

        view.findViewById(R.id.reply_btn).setOnClickListener(new ClickHandler(10, this));
        // When the stored token is empty or missing, the reply button is hidden.
        if (Prefs.getString("token", "").isEmpty()) {
            view.findViewById(R.id.reply_btn).setVisibility(View.GONE);
        }

        progressLayout = view.findViewById(R.id.progress);
        // The first load runs here, still subject to the page guard in loadPage.
        loadPage();
    }

    public final void loadPage() {
        if (loading) return;
        if (page == -1) return;

        progressLayout.setVisibility(View.VISIBLE);

        loading = true;
        BackgroundLauncher.launchIo(new LoadTask(20, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, rebuilds the list from page
        // 1: items and adapter are dropped, nextPage and loading are reset, and then loadPage
        // runs.
        items.clear();
        adapter = null;
        nextPage = 1;
        loading = false;
        loadPage();
    }
}
