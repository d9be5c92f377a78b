/*
 * Lists the published versions of the package named by packageName as app cards, with
 * pull-to-refresh and loading of further pages while scrolling. packageName must be set before the
 * view is created; otherwise no view is bound and nothing loads. Each fetch goes through loadPage,
 * which shows progress, sets loading and launches a PageTask on a background IO launcher.
 */
package app.detail;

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

import app.list.AppCardAdapter;
import app.listener.PageTask;
import app.listener.RefreshListener;
import app.model.AppInfo;
import app.support.BackgroundLauncher;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

public class VersionListFragment extends Fragment {

    public String packageName;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout progressLayout;
    /**
     * Given the empty-list message at setup; this class never changes its visibility.
     */
    public TextView emptyTip;

    public final ArrayList<AppInfo> versions = new ArrayList<>();

    public AppCardAdapter adapter = null;

    /**
     * Starts at 1, and nothing in this class advances it.
     */
    public int page = 1;

    public boolean loading = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cell_simple_swipe, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning early leaves every view field null, so loadPage must not be called on this
        // fragment when packageName is null.
        if (packageName == null) {
            return;
        }

        emptyTip = view.findViewById(R.id.empty_tip);
        emptyTip.setText("版本列表为空");
        progressLayout = view.findViewById(R.id.progress);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        requireContext();
        recyclerView.setLayoutManager(new MyLinearLayoutManager());
        recyclerView.getLayoutManager().mItemPrefetchEnabled = false;
        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new RefreshListener(4, this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Covers lists too short to scroll: dragging at the bottom with no refresh running
                // loads more, since onScrolled would see no downward dy.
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
                // Loading starts when the last visible item reaches the count minus two and the
                // scroll is downward.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
                    // With 20 items, a last visible index of 18 already meets 20 - 2, so scrolling
                    // down loads the next page unless a refresh is running.
                    if (!swipeRefresh.mRefreshing) {
                        if (!loading) {
                            loadPage();
                        }
                    }
                }
            }
        });

        // The initial load happens once the list and its listeners are ready.
        loadPage();
    }

    public final void loadPage() {
        // Only the loading flag prevents overlapping requests: it is set here, while the page is in
        // flight, since scroll callbacks may call this many times.
        if (loading) return;

        // progressLayout must already be bound, which onViewCreated does before its own loadPage
        // call.
        progressLayout.setVisibility(View.VISIBLE);

        loading = true;
        BackgroundLauncher.launchIo(new PageTask(18, this));
    }
}
