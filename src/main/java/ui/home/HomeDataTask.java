package ui.home;

import android.widget.TextView;

import java.util.ArrayList;

import app.list.AppCardAdapter;
import app.market.MarketApi;
import app.model.AppInfo;
import app.support.ToastHelper;
import moye.sinemarket.cxkcxkckx.R;

/**
 * Loads home lists by id. Ids 0 and 2 fetch off the UI thread. Ids 1 and 3, and any other id,
 * touch views, so they must run on the UI thread.
 */
public final class HomeDataTask implements Runnable {
    public final int id;
    public final HomeFragment fragment;

    public HomeDataTask(HomeFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                HomeFragment fragment = this.fragment;
                try {
                    // The new list must be assigned before id 4 is posted, because that task reads
                    // the field when it runs and binds it empty. The load fills another list,
                    // which takes the field's place only once it is full.
                    fragment.randomApps = new ArrayList<>();
                    fragment.requireActivity().runOnUiThread(new HomeDataTask(fragment, 4));
                    ArrayList<AppInfo> apps = new ArrayList<>();
                    MarketApi.loadAllApps(apps);
                    fragment.randomApps = apps;
                    fragment.requireActivity().runOnUiThread(new HomeTask(fragment, 3));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(fragment.getContext(), "加载失败");
                }
                break;
            case 1:
                // This is the plain update-card state, used when no updates are pending.
                HomeFragment fragment1 = this.fragment;
                ((TextView) fragment1.updateCard.findViewById(R.id.update_text)).setText("更新列表");
                ((TextView) fragment1.updateCard.findViewById(R.id.update_text)).setTextColor(fragment1.getResources().getColor(R.color.white));
                break;
            case 2:
                HomeFragment fragment2 = this.fragment;
                try {
                    // Same order as id 0: assign the field, bind it through id 3, then fill another
                    // list, put it in the field and rebind through HomeTask id 2.
                    fragment2.lastApps = new ArrayList<>();
                    fragment2.requireActivity().runOnUiThread(new HomeDataTask(fragment2, 3));
                    ArrayList<AppInfo> apps = new ArrayList<>();
                    MarketApi.loadLatestApps(apps);
                    fragment2.lastApps = apps;
                    fragment2.requireActivity().runOnUiThread(new HomeTask(fragment2, 2));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ToastHelper.showToast(fragment2.getContext(), "加载失败");
                }
                break;
            case 3:
                HomeFragment fragment3 = this.fragment;
                AppCardAdapter adapter = new AppCardAdapter(fragment3.requireContext(), fragment3.lastApps);
                fragment3.lastAppList.setAdapter(adapter);
                break;
            // Id 4 and any unlisted id bind the random list.
            default:
                HomeFragment fragment4 = this.fragment;
                AppCardAdapter adapter1 = new AppCardAdapter(fragment4.requireContext(), fragment4.randomApps);
                fragment4.randomAppList.setAdapter(adapter1);
                break;
        }
    }
}
