/*
 * Lists login records page by page. The first page loads in onCreate, and two scroll callbacks
 * request more near the end. loadMore shows the progress view, sets loading and launches
 * LoadTask(16) with this activity on the IO launcher. page, history, adapter, loading and noMore
 * are public state for that task. Nothing in this class resets loading or sets noMore, so more
 * pages load only after outside code clears loading.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import app.list.LoginHistoryAdapter;

import app.listener.LoadTask;
import app.support.BackgroundLauncher;
import app.support.Prefs;

import app.model.KickInfo;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

public class LoginHistoryActivity extends BaseActivity
{
    public RecyclerView recyclerView;

    /**
     * Once true, loadMore returns early and both scroll triggers stop firing.
     */
    public boolean noMore = false;

    /**
     * Set by loadMore. Both scroll callbacks skip while it is true, so at most one page request
     * starts from scrolling.
     */
    public boolean loading = false;

    public final ArrayList<KickInfo> history = new ArrayList<>();

    public LoginHistoryAdapter adapter = null;

    /**
     * Starts at 1. This class never advances it.
     */
    public int page = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recycler);
        setToolbarTitle("登录记录");
        showBackButton(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        Toast.makeText(this, "长按可以踢出", Toast.LENGTH_SHORT).show();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int x, int y) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();

                // For example, with 20 items a last visible index of 18 or 19 triggers a load, and
                // only while scrolling down (y > 0).
                if (lastVisibleItem >= totalItemCount - 2 && y > 0)
                {
                    if (loading || noMore)
                    {
                        return;
                    }
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // canScrollVertically(1) is false at the bottom edge. A drag there loads more even
                // when onScrolled reports no downward distance.
                boolean isSlideToBottom = !recyclerView.canScrollVertically(1);

                // 1: the user is dragging the list
                if (!loading && isSlideToBottom && newState == RecyclerView.SCROLL_STATE_DRAGGING && !noMore)
                {
                    loadMore();
                }
            }
        });

        // The first page is requested before the token check below, so with no token one
        // background load has already started when finish is called.
        loadMore();

        if(Prefs.getString("token", "").isEmpty())
        {
            finish();
        }
    }

    public final void loadMore()
    {
        if (noMore)
        {
            return;
        }

        // Only the progress view is turned on here.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        loading = true;

        BackgroundLauncher.launchIo(new LoadTask(16, this));
    }
}
