/*
 * Fetches the tag list off the main thread and shows it in a list under a search button. loadTags
 * starts the request and turns each item into an AppTag. The result, or null on failure, goes back
 * to the UI thread into showTags. showTags replaces the list, creates the adapter on the first
 * success, and updates the progress view, spinner and empty tip. The loading flag keeps to one
 * request at a time, for the first load and for pulls alike.
 */
package home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.TagAdapter;
import app.listener.LoadTask;
import app.model.AppTag;
import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;
import moye.sinemarket.cxkcxkckx.view.MyLinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Category tab: every tag from tag/list; a tag opens AppListActivity with type 0 and its id as
 * keyword (TagAdapter, IntentClickListener kind 7). Pull down loads the tags again. The button
 * above the tags opens SearchActivity.
 */
public class CategoryFragment extends Fragment {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    public final ArrayList<AppTag> tags = new ArrayList<>();

    public TagAdapter adapter = null;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout swipeRefresh;

    public LinearLayout progressLayout;

    public TextView emptyTip;

    /**
     * Set in loadTags and cleared in showTags, both on the UI thread, so only one request runs at
     * a time.
     */
    public boolean loading = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cell_simple_swipe, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // 搜索入口: the one way into SearchActivity, above the tags
        Button searchButton = new Button(requireContext());
        // The button is added at index 0 below, before the layout's own children; that cast needs
        // the root of cell_simple_swipe to be a ViewGroup.
        searchButton.setText("搜索应用");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), SearchActivity.class));
            }
        });
        ((ViewGroup) view).addView(searchButton, 0);

        emptyTip = view.findViewById(R.id.empty_tip);
        emptyTip.setText("暂无分类");
        progressLayout = view.findViewById(R.id.progress);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager());

        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTags();
            }
        });

        loadTags();
    }

    /**
     * GET tag/list off the main thread; the list is replaced as a whole when it arrives.
     */
    public final void loadTags() {
        // A pull during a running load only stops the spinner; the running load will update the
        // list.
        if (loading) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
        // Taken on the UI thread before the work starts, since requireActivity throws once the
        // fragment is detached.
        final Activity activity = requireActivity();
        BackgroundLauncher.launchIo(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppTag> loaded = null;
                try {
                    JSONArray list = LoadTask.readList(HttpClient.getJson(CloudCommandHandler.getApiAddress() + "tag/list"));
                    // A null list leaves loaded null, which showTags treats as a failure, though
                    // without the toast.
                    if (list != null) {
                        loaded = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            AppTag tag = new AppTag();
                            // getInt and getString throw for a missing id or name, so one bad item
                            // fails the whole load; a missing icon becomes an empty string.
                            tag.id = item.getInt("id");
                            tag.name = item.getString("name");
                            tag.iconUrl = item.optString("icon");
                            loaded.add(tag);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "分类加载失败");
                }
                final ArrayList<AppTag> result = loaded;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTags(result);
                    }
                });
            }
        });
    }

    /**
     * null means the load failed, and the tags shown so far stay.
     */
    public final void showTags(ArrayList<AppTag> result) {
        loading = false;
        // loading is cleared before this check, so after the view is gone a new view can still
        // start a load.
        if (getView() == null) return;
        if (result != null) {
            tags.clear();
            tags.addAll(result);
            if (adapter == null) {
                adapter = new TagAdapter(requireContext(), tags);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        swipeRefresh.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
        // After a first load that failed, tags is empty and the tip shows.
        emptyTip.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
