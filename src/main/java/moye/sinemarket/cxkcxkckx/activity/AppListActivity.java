/*
 * Lists apps for a type and keyword passed in the intent, and loads more pages in the background
 * as the user nears the bottom of the list. The swipe-to-refresh callback and both scroll
 * callbacks lead to loadMore. loadMore uses the loading and endReached flags to allow one request
 * at a time and none after the end. The fetch itself is a LoadTask with code 9 that receives this
 * activity, so it works through the page, type, keyword and items fields.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.AppCardAdapter;

import base.BaseActivity;

import decoration.ListItemDecoration;

import java.util.ArrayList;

import app.callback.RefreshCallback;

import app.listener.LoadTask;
import app.model.AppInfo;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import app.support.BackgroundLauncher;

/**
 * 应用列表展示页面。
 */
public class AppListActivity extends BaseActivity {

    public final ArrayList<AppInfo> items = new ArrayList<>();

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    public int page = 1;

    /**
     * Stays -1 when the intent has no type extra, which makes onCreate finish the activity.
     */
    public int type = -1;

    public String keyword;

    public AppCardAdapter adapter = null;

    public boolean endReached = false;

    public boolean loading = false;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_simple_swipe);

        Intent i = getIntent();
        type = i.getIntExtra("type", -1);
        keyword = i.getStringExtra("keyword");
        var title = i.getStringExtra("title");
        setToolbarTitle(title == null ? "" : title);
        showBackButton(true);

        // Both type and keyword are required; without either the page closes before any view is
        // wired, so the code after this can treat keyword as non-null.
        if (type == -1 || keyword == null) {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        var lm = new MyLinearLayoutManager();
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new ListItemDecoration());

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new RefreshCallback(2, this));


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1)) {
                    // 不能再向下滚动时
                    if (!swipeRefresh.mRefreshing) {
                        // 不是刷新状态才加载更多
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            // 用户拖动中
                            if (!endReached) {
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

                // Fires once the last visible row is within two of the end during a downward
                // scroll; for example, with 20 rows, last visible positions 18 and 19 qualify, but
                // 17 does not.
                if (lastVisibleItemPosition >= itemCount - 2 && dy > 0) {
                    if (!swipeRefresh.mRefreshing) {
                        if (!endReached) {
                            loadMore();
                        }
                    }
                }
            }
        });
        loadMore();
    }

    public final void loadMore() {
        // Until loading is set back to false, every later call returns here, so overlapping scroll
        // events cannot start a second request.
        if (endReached || loading)
            return;
        loading = true;
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        BackgroundLauncher.launchIo(new LoadTask(9, this));
    }

}
