/*
 * Shows announcements in a pull-to-refresh list that loads further pages as the user scrolls.
 * Swipe refresh goes to a RefreshListener with code 0, and both scroll callbacks call loadMore.
 * loadMore starts a PageTask with code 9 on the IO launcher, which receives this activity and its
 * items, page, adapter and loading fields. There is no end-of-data flag, so loading is the only
 * thing that stops repeat requests.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.NoticeAdapter;

import base.BaseActivity;

import java.util.ArrayList;

import app.listener.PageTask;
import app.listener.RefreshListener;

import app.model.Announcement;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import app.support.BackgroundLauncher;

/**
 * 通知中心。
 */
public class NoticeActivity extends BaseActivity {

    /**
     * Announcements shown by the list; the field is final, so a refresh must clear it rather than
     * replace it.
     */
    public final ArrayList<Announcement> items = new ArrayList<>();

    /**
     * onCreate sets no adapter; the field starts null.
     */
    public NoticeAdapter adapter = null;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    public int page = 1;

    public boolean loading = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_swipe);
        setToolbarTitle("通知中心");
        showBackButton(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        var lm = new MyLinearLayoutManager();
        recyclerView.setLayoutManager(lm);

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new RefreshListener(0,
                this));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) being false means the list is at its bottom; a drag there
                // loads more unless a refresh is running.
                if (!recyclerView.canScrollVertically(1)) {
                    // 不能再向下滚动时
                    if (!swipeRefresh.mRefreshing) {
                        // 不是刷新状态才加载更多
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            // 用户拖动中
                            if (!loading) {
                                loadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                var rm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = rm.findLastVisibleItemPosition();
                int itemCount = rm.getItemCount();

                // For example, with 15 items, last visible positions 13 and 14 qualify, and only
                // during a downward scroll.
                if (lastVisibleItemPosition >= itemCount - 2 && dy > 0) {
                    if (!swipeRefresh.mRefreshing) {
                        if (!loading) {
                            loadMore();
                        }
                    }
                }
            }
        });

        // The first page is requested straight away, so the list fills without a pull.
        loadMore();
    }

    /**
     * Returns at once while loading is true; sets it while the page is in flight.
     */
    public final void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        BackgroundLauncher.launchIo(new PageTask(9, this));
    }

}
