/*
 * Pages through one leaderboard. onViewCreated sets up the list, the pull and the scroll triggers,
 * and asks for page 1. loadMore fetches the current page off the main thread. showPage applies the
 * result on the UI thread: rows are appended, page advances, and the subclass's adapter is created
 * on the first success. refresh empties the list and starts over at page 1. The page number
 * captured with each request lets showPage drop a result meant for the list as it was before the
 * refresh.
 */
package rank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listener.LoadTask;
import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;
import app.support.ToastHelper;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One leaderboard tab: GET rank?type=&page=, paged until an empty page, pull down starts again at
 * page 1. The three tabs differ only in the type, the row parser and the adapter.
 */
public abstract class RankFragment<T> extends Fragment {

    /**
     * Put into the URL as is; for example, "download" gives rank?type=download&page=1.
     */
    public final String type;

    /**
     * Given to the adapter once and then only appended to or cleared in place.
     */
    public final ArrayList<T> items = new ArrayList<>();

    /**
     * null until the first page with rows arrives; refresh skips the removal notice while it is
     * null.
     */
    public RecyclerView.Adapter adapter = null;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    public LinearLayout progressLayout;

    public TextView emptyTip;

    /**
     * Next page to request, 1-based; advanced only by a page with rows.
     */
    public int page = 1;

    public boolean loading = false;

    public boolean endReached = false;

    public RankFragment(String type) {
        this.type = type;
    }

    /**
     * One row of the answer's list.
     */
    public abstract T parse(JSONObject item) throws JSONException;

    public abstract RecyclerView.Adapter createAdapter(Context context, ArrayList<T> items);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cell_simple_swipe, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        emptyTip = view.findViewById(R.id.empty_tip);
        emptyTip.setText("排行榜为空");
        progressLayout = view.findViewById(R.id.progress);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A list too short to scroll still loads while the user drags at its bottom.
                if (!recyclerView.canScrollVertically(1) && !swipeRefresh.mRefreshing && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 rows, a last visible index of 18 meets 20 − 2 and loads; only downward
                // scrolls count.
                if (lm.findLastVisibleItemPosition() >= lm.getItemCount() - 2 && dy > 0 && !swipeRefresh.mRefreshing) {
                    loadMore();
                }
            }
        });

        loadMore();
    }

    /**
     * Empties the list and loads page 1 again.
     */
    public final void refresh() {
        // The removal is reported before clearing, using the old size: 25 rows gives
        // notifyItemRangeRemoved(0, 25).
        if (adapter != null) adapter.notifyItemRangeRemoved(0, items.size());
        items.clear();
        endReached = false;
        page = 1;
        // If a page is still loading, this returns at once; that page's result then fails
        // showPage's page check and asks for page 1.
        loadMore();
    }

    public final void loadMore() {
        if (loading || endReached) {
            return;
        }
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
        final int pageNow = page;
        // Taken on the UI thread, as requireActivity throws once the fragment is detached.
        final Activity activity = requireActivity();
        BackgroundLauncher.launchIo(new Runnable() {
            @Override
            public void run() {
                final ArrayList<T> loaded = new ArrayList<>();
                int result;
                try {
                    // Rows go through the subclass's parse; any exception thrown here becomes
                    // failure code 1.
                    result = LoadTask.readPage(CloudCommandHandler.getApiAddress() + "rank?type=" + type + "&page=" + pageNow, loaded, RankFragment.this::parse);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "排行榜加载失败");
                    result = 1;
                }
                final int code = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage(pageNow, code, loaded);
                    }
                });
            }
        });
    }

    /**
     * code 0: rows added; -1: empty page, paging ends until a refresh; 1: failure.
     */
    public final void showPage(int pageNow, int code, ArrayList<T> loaded) {
        loading = false;
        // loading is cleared first, so a later view can still load after this one was destroyed.
        if (getView() == null) return;
        // A refresh started meanwhile: this page belongs to the old list, so load again.
        if (pageNow != page) {
            loadMore();
            return;
        }
        if (code == 0) {
            int start = items.size();
            items.addAll(loaded);
            page++;
            // The first page with rows creates the subclass's adapter on items; later pages report
            // the added range, so 20 more rows after 20 gives notifyItemRangeInserted(20, 20).
            if (adapter == null) {
                adapter = createAdapter(requireContext(), items);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyItemRangeInserted(start, loaded.size());
            }
        } else if (code == -1) {
            endReached = true;
        }
        swipeRefresh.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
        // Shown only when no rows are held, for example when the first page was empty or failed.
        emptyTip.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
