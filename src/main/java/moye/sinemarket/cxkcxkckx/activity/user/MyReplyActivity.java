/*
 * Lists the user's own replies page by page in a swipe-refresh list. The refreshing indicator
 * doubles as the busy flag: loadMore turns it on, and both scroll callbacks read
 * refreshLayout.mRefreshing to skip while it is set. PageTask(16) runs on the IO launcher and
 * works from the public page, replies, adapter and noMore fields. Any activity result resets these
 * fields and reloads from page 1. Pull-to-refresh is handled by RefreshListener with code 3.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;

import app.list.ReplyAdapter;

import app.listener.PageTask;
import app.support.BackgroundLauncher;

import app.model.ReplyItem;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import app.listener.RefreshListener;

public class MyReplyActivity extends BaseActivity
{
    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * When true, loadMore returns at once and neither scroll callback requests a page.
     */
    public boolean noMore = false;

    /**
     * Final list, cleared in place on reset rather than replaced.
     */
    public final ArrayList<ReplyItem> replies = new ArrayList<>();

    public ReplyAdapter adapter = null;

    /**
     * Starts at 1 and is set back to 1 on every activity result.
     */
    public int page = 1;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request and result code, including a cancel. The adapter is dropped and
        // the list is cleared before loadMore, so old items are not mixed with the fresh first
        // page.
        adapter = null;
        replies.clear();
        noMore = false;
        page = 1;
        loadMore();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_swipe);
        setToolbarTitle("我发送的评论");
        showBackButton(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setEnabled(true);
        // Code 3 selects the refresh behaviour. MyReportActivity uses code 3 with a different
        // callback class.
        refreshLayout.setOnRefreshListener(new RefreshListener(3, this));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int x, int y)
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Same trigger as the other lists: the last or second-to-last item is visible
                // while moving down.
                if (lastVisibleItem >= totalItemCount - 2 && y > 0)
                {
                    // mRefreshing is the flag that setRefreshing(true) in loadMore sets, so a page
                    // in flight blocks a second request.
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
                boolean isSlideToBottom = !recyclerView.canScrollVertically(1);

                // 1: the user is dragging the list
                if (!refreshLayout.mRefreshing && isSlideToBottom && newState == RecyclerView.SCROLL_STATE_DRAGGING && !noMore)
                {
                    loadMore();
                }
            }
        });

        // The first page is requested as soon as the views and listeners exist.
        loadMore();
    }

    public final void loadMore()
    {
        if (noMore)
        {
            return;
        }

        // The refresh indicator is this screen's in-flight mark; the page's end turns it off.
        refreshLayout.setRefreshing(true);
        // Code 16 is given to PageTask here. LoginHistoryActivity gives the same number to a
        // different class, LoadTask.
        BackgroundLauncher.launchIo(new PageTask(16, this));
    }
}
