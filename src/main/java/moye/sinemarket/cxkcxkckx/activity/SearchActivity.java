/*
 * Searches apps by keyword and shows the results in a paged list. Nothing loads at start because
 * loadMore refuses an empty keyword. search runs from the key listener or the icon click: it
 * copies the input into keyword, clears the old results, resets page and loading, and requests the
 * first page. Each page is fetched by a PageTask with code 10 on the IO launcher, and later pages
 * follow from the same scroll triggers as the other lists.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.AppCardAdapter;

import base.BaseActivity;

import java.util.ArrayList;

import app.listener.ActivityClickListener;
import app.listener.PageTask;
import app.listener.RefreshListener;
import app.listener.SearchKeyListener;

import app.model.AppInfo;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import app.support.BackgroundLauncher;

/**
 * 搜索。
 */
public class SearchActivity extends BaseActivity {

    public final ArrayList<AppInfo> items = new ArrayList<>();

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    public EditText searchInput;

    public AppCardAdapter adapter;

    public int page = 1;

    public boolean loading = false;

    /**
     * Empty until search runs; while it is empty, loadMore does nothing.
     */
    public String keyword = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setToolbarTitle("搜索");
        showBackButton(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        var lm = new MyLinearLayoutManager();
        recyclerView.setLayoutManager(lm);
        // Prefetch is switched off on this list only; the other lists keep the default.
        recyclerView.getLayoutManager().mItemPrefetchEnabled = false;

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new RefreshListener(1,
                this));

        // The adapter is created up front so that search can notify it before the first page
        // arrives.
        adapter = new AppCardAdapter(this, items);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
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

                if (lastVisibleItemPosition >= itemCount - 2 && dy > 0) {
                    if (!swipeRefresh.mRefreshing) {
                        if (!loading) {
                            loadMore();
                        }
                    }
                }
            }
        });

        searchInput = findViewById(R.id.edittext);

        // 搜索键
        searchInput.setOnKeyListener(new SearchKeyListener(this));

        findViewById(R.id.edittext_icon).setOnClickListener(new ActivityClickListener(5, this));
    }


    public final void loadMore() {
        if (loading) {
            return;
        }
        // An empty keyword blocks loading; for example, submitting a blank search clears the list
        // and sends no request.
        if (keyword.isEmpty()) {
            return;
        }

        // The progress view is shown only after both guards pass.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        loading = true;
        BackgroundLauncher.launchIo(new PageTask(10, this));
    }

    /**
     * 启动搜索。
     */
    public final void search(){
        // Start search.
        keyword = searchInput.getText().toString();
        // The size is read before clear, so the adapter is told about every old row; for example,
        // 30 rows are reported removed at positions 0 to 29.
        adapter.notifyItemRangeRemoved(0, items.size());
        items.clear();
        // Reset so that the new search is not blocked when a request for the previous keyword
        // still has loading set.
        loading = false;
        page = 1;
        loadMore();

        // 隐藏键盘
        searchInput.clearFocus();
        // getSystemService may return null, so the keyboard is hidden only when a manager is
        // available.
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }
}
