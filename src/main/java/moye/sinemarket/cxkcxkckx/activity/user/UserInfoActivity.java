/*
 * Shows one user's profile and the list of their apps. UserInfoLoader mode 0 fetches the profile
 * once, and mode 1 fetches each app page. The two are launched one after the other on the IO
 * launcher, so they may finish in either order. Paging uses the public page, apps, adapter,
 * loading and noMore fields. loadMore sets loading and shows progress, and nothing in this class
 * clears either. A missing "userid" extra closes the screen.
 */
package moye.sinemarket.cxkcxkckx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import app.list.AppCardAdapter;

import decoration.ListItemDecoration;

import app.support.BackgroundLauncher;

import app.user.tasks.UserInfoLoader;

import app.model.AppInfo;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

public class UserInfoActivity extends BaseActivity
{
    /**
     * Final list of loaded apps, shared with the page loader through the activity.
     */
    public final ArrayList<AppInfo> apps = new ArrayList<>();

    public RecyclerView recyclerView;

    /**
     * -1 means the "userid" extra was absent.
     */
    public int userId;

    public int page = 1;

    /**
     * Once true, loadMore and both scroll callbacks do nothing.
     */
    public boolean noMore = false;

    public AppCardAdapter adapter = null;

    /**
     * Guards both scroll triggers so only one page request is launched at a time from scrolling.
     */
    public boolean loading = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // roundScreen comes from BaseActivity. Both layouts must define app_list and progress,
        // which are looked up below.
        if (roundScreen)
        {
            setContentView(R.layout.round_activity_user_info);
        }
        else
        {
            setContentView(R.layout.activity_user_info);
        }

        setToolbarTitle("用户详情");
        showBackButton(true);

        Intent intent = getIntent();

        userId = intent.getIntExtra("userid", -1);

        if (userId == -1)
        {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.app_list);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        recyclerView.addItemDecoration(new ListItemDecoration());
        // Prefetch is turned off, 20 off-screen item views are kept, and the drawing cache is
        // enabled at high quality for scrolling.
        recyclerView.getLayoutManager().mItemPrefetchEnabled = false;
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // A drag that begins at the bottom edge loads more, even though no scroll distance
                // has been reported yet.
                boolean isSlideToBottom = !recyclerView.canScrollVertically(1);

                // 1: the user is dragging the list
                if (!loading && isSlideToBottom && newState == RecyclerView.SCROLL_STATE_DRAGGING && !noMore)
                {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int x, int y)
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();

                // With 15 cards loaded, a last visible index of 13 or 14 while moving down (y > 0)
                // loads the next page.
                if (lastVisibleItem >= totalItemCount - 2 && y > 0)
                {
                    if (loading || noMore)
                    {
                        return;
                    }
                    loadMore();
                }
            }
        });

        // The profile load is launched before the first page, but the two tasks run independently.
        BackgroundLauncher.launchIo(new UserInfoLoader(this, 0));
        loadMore();
    }

    public final void loadMore()
    {
        if (noMore)
        {
            return;
        }

        // Set before the launch, so a scroll callback firing meanwhile sees the request as busy.
        loading = true;
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        BackgroundLauncher.launchIo(new UserInfoLoader(this, 1));
    }
}
