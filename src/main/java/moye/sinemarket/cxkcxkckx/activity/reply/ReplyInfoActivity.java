/*
 * Shows one reply thread in two phases. First, loadHeader fetches the header reply off the main
 * thread. On success the header goes to ActivityRunnable kind 4; on failure a toast shows and the
 * screen closes. Then loadMore requests pages of replies and loadPage fetches them off the main
 * thread. Each result is applied on the UI thread, where rows are appended, page advances and
 * ActivityUpdateTask kind 2 updates the list. loading keeps to one page request at a time. The
 * page number captured with each request lets a result that arrives after a refresh be dropped and
 * asked for again.
 */
package moye.sinemarket.cxkcxkckx.activity.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;

import app.list.ReplyAdapter;
import app.listener.ActivityRunnable;
import app.listener.ActivityUpdateTask;
import app.listener.LoadTask;
import app.listener.RefreshListener;
import app.model.ReplyItem;
import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import org.json.JSONObject;

/**
 * 评论详情：the reply with id "fatherid" as header, and the replies under it, paged.
 */
public class ReplyInfoActivity extends BaseActivity {

    public final ArrayList<ReplyItem> replies = new ArrayList<>();

    public ReplyAdapter adapter = null;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * -1, the getIntExtra default, means no thread id was given.
     */
    public int fatherId = -1;

    /**
     * The thread's own reply, null until reply/info answered.
     */
    public ReplyItem father = null;

    /**
     * Next page to request, starting at 1.
     */
    public int page = 1;

    /**
     * A page request is running.
     */
    public boolean loading = false;

    /**
     * An empty page came back; cleared by a refresh.
     */
    public boolean endReached = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_info);
        setToolbarTitle("评论详情");
        showBackButton(true);

        fatherId = getIntent().getIntExtra("fatherid", -1);
        // Without a thread id there is nothing to show.
        if (fatherId == -1) {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new RefreshListener(2, this));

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
                // With 20 rows, a last visible index of 18 meets 20 − 2 and loads; dy > 0 limits
                // this to downward scrolls.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Two rows before the end the next page is requested.
                if (lm.findLastVisibleItemPosition() >= lm.getItemCount() - 2 && dy > 0 && !swipeRefresh.mRefreshing) {
                    loadMore();
                }
            }
        });

        // The header comes first; ActivityRunnable kind 4 fills it and then calls loadMore().
        BackgroundLauncher.launchIo(new Runnable() {
            @Override
            public void run() {
                loadHeader();
            }
        });
    }

    /**
     * GET reply/info?id=fatherId off the main thread. An unknown reply shows the server's message
     * and closes the screen.
     */
    public final void loadHeader() {
        // Stays null on a nonzero code, null data or any exception, and the screen then closes.
        ReplyItem item = null;
        String msg = "加载失败";
        try {
            JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "reply/info?id=" + fatherId);
            // The server's message replaces the default only when it is not empty.
            if (!json.optString("msg").isEmpty()) msg = json.optString("msg");
            if (json.optInt("code") == 0 && !json.isNull("data")) {
                item = LoadTask.parseReply(json.getJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ReplyItem header = item;
        final String error = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen may have closed while the request ran; then nothing is shown.
                if (isFinishing() || isDestroyed()) return;
                if (header == null) {
                    ToastHelper.showToast(ReplyInfoActivity.this, error);
                    finish();
                    return;
                }
                father = header;
                // Run directly, since this is already the UI thread.
                new ActivityRunnable(ReplyInfoActivity.this, header, 4).run();
            }
        });
    }

    /**
     * Requests the next page unless one is running or the end was reached.
     */
    public final void loadMore() {
        if (loading || endReached) {
            return;
        }
        loading = true;
        // The progress view shows until the page's result is applied.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // Taken now so the result can be matched against page when it comes back.
        final int pageNow = page;
        BackgroundLauncher.launchIo(new Runnable() {
            @Override
            public void run() {
                loadPage(pageNow);
            }
        });
    }

    /**
     * GET reply/list?fatherid=&page= off the main thread; the rows are added on the main thread and
     * the list is updated by ActivityUpdateTask kind 2 (0 rows added, -1 empty page, 1 failure).
     */
    public final void loadPage(final int pageNow) {
        final ArrayList<ReplyItem> loaded = new ArrayList<>();
        int result;
        try {
            result = LoadTask.readPage(CloudCommandHandler.getApiAddress() + "reply/list?fatherid=" + fatherId + "&page=" + pageNow, loaded, LoadTask::parseReply);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as failure code 1; page stays the same, so that page is asked
            // for again next time.
            ToastHelper.showToast(this, "加载失败");
            result = 1;
        }
        final int code = result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                // Cleared before the page check so the loadMore below can start; for example, a
                // result for page 3 that arrives once page is back at 1 is dropped and page 1 is
                // requested.
                loading = false;
                // A refresh started meanwhile: this page belongs to the old list, so load again.
                if (pageNow != page) {
                    loadMore();
                    return;
                }
                // Index of the first new row, handed on with the code.
                int start = replies.size();
                if (code == 0) {
                    replies.addAll(loaded);
                    // Only a page with rows advances the count; -1 and 1 leave page where it was.
                    page++;
                }
                findViewById(R.id.progress).setVisibility(View.GONE);
                new ActivityUpdateTask(ReplyInfoActivity.this, code, start, 2).run();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply sent from here (ClickHandler kind 8) reloads the thread from page 1, as a
        // refresh does.
        if (resultCode == RESULT_OK) {
            new RefreshListener(2, this).onRefresh();
        }
    }
}
