/*
 * Loads reports in pages. The swipe-refresh indicator is used as the in-flight flag: loadMore
 * turns it on, and both scroll callbacks read mRefreshing to avoid overlapping requests. Each page
 * is fetched by LoadTask(17) on the IO launcher, working from the public page, reports, adapter
 * and noMore fields. Pull-down is handed to RefreshCallback with code 3.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;

import app.listener.LoadTask;
import app.model.Report;
import app.support.BackgroundLauncher;
import app.ui.adapter.ReportAdapter;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

/**
 * Paged list of the user's reports, shown as Report items with pull-to-refresh.
 */
public class MyReportActivity extends BaseActivity
{
    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Set true to stop further loads; loadMore and both scroll callbacks check it.
     */
    public boolean noMore = false;

    public final ArrayList<Report> reports = new ArrayList<>();

    public ReportAdapter adapter = null;

    /**
     * Starts at 1; this class never changes it.
     */
    public int page = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_swipe);
        setToolbarTitle("我的举报");
        showBackButton(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setEnabled(true);
        // Pull-down goes to app.callback.RefreshCallback rather than the RefreshListener class
        // used by MyReplyActivity.
        refreshLayout.setOnRefreshListener(new app.callback.RefreshCallback(3, this));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int x, int y)
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // With 10 items loaded, a last visible index of 8 or 9 while y > 0 requests the
                // next page.
                if (lastVisibleItem >= totalItemCount - 2 && y > 0)
                {
                    if (refreshLayout.mRefreshing || noMore)
                    {
                        return;
                    }
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // This handles a drag that starts at the bottom edge, where onScrolled may not
                // report movement.
                boolean isSlideToBottom = !recyclerView.canScrollVertically(1);

                // 1: the user is dragging the list
                if (!refreshLayout.mRefreshing && isSlideToBottom && newState == RecyclerView.SCROLL_STATE_DRAGGING && !noMore)
                {
                    loadMore();
                }
            }
        });

        // The first page loads on create, so the indicator shows at once.
        loadMore();
    }

    public final void loadMore()
    {
        if (noMore)
        {
            return;
        }

        // This only sets the flag. Nothing in this class clears it, so outside code must turn it
        // off before scrolling can load again.
        refreshLayout.setRefreshing(true);
        // 17 selects the report page load. LoginHistoryActivity uses 16 with the same task class.
        BackgroundLauncher.launchIo(new LoadTask(17, this));
    }
}
