/*
 * Runnable whose id picks one home-tab job. Kinds 0 and 1 call MarketApi or HttpClient, are
 * launched on the IO launcher and post their results back with runOnUiThread. Kind 2 and every
 * other id rebind the latest or random app list to its RecyclerView and must run on the UI thread.
 */
package ui.home;

import org.json.JSONObject;

import app.list.AppCardAdapter;
import app.market.MarketApi;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;
import app.ui.SideTask;
import app.ui.UiTask;

public final class HomeTask implements Runnable {
    public final int id;
    public final HomeFragment fragment;

    public HomeTask(HomeFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                HomeFragment fragment = this.fragment;
                try {
                    // A count above zero goes to SideTask with that count; zero or below posts
                    // HomeDataTask kind 1, which resets the update card's text and color.
                    int count = MarketApi.countUpdates(fragment.requireContext());
                    if (count > 0) {
                        fragment.requireActivity().runOnUiThread(new SideTask(count, 3, fragment));
                    } else {
                        fragment.requireActivity().runOnUiThread(new HomeDataTask(fragment, 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the fragment is detached, requireContext throws from inside this handler
                    // and the exception leaves run.
                    ToastHelper.showToast(fragment.requireContext(), "检查更新列表失败");
                }
                break;
            case 1:
                final HomeFragment fragment1 = this.fragment;
                try {
                    JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "notice");
                    // A JSON null data field is passed on as null instead of reaching
                    // getJSONObject, so UiTask kind 9 must accept a null object.
                    fragment1.requireActivity().runOnUiThread(new UiTask(9, fragment1, json.isNull("data") ? null : json.getJSONObject("data")));
                } catch (Exception e2) {
                    // Notice failures are only logged; unlike kind 0, no toast is shown.
                    e2.printStackTrace();
                }
                break;
            case 2:
                HomeFragment fragment3 = this.fragment;
                // Builds a new adapter over whatever list lastApps holds at the moment this runs.
                AppCardAdapter adapter = new AppCardAdapter(fragment3.requireContext(), fragment3.lastApps);
                fragment3.lastAppList.setAdapter(adapter);
                break;
            default:
                // Every id other than 0, 1 or 2 rebinds the random list.
                HomeFragment fragment4 = this.fragment;
                AppCardAdapter adapter1 = new AppCardAdapter(fragment4.requireContext(), fragment4.randomApps);
                fragment4.randomAppList.setAdapter(adapter1);
                break;
        }
    }
}
