/*
 * Click handler shared by the home tab's buttons; the id given at construction picks whether a
 * click starts a background reload, opens a screen, or opens one for a result.
 */
package ui.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import moye.sinemarket.cxkcxkckx.activity.LeaderboardActivity;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import app.support.BackgroundLauncher;

public final class HomeClickListener implements View.OnClickListener {
    public final int id;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                HomeFragment fragment = this.fragment;
                // HomeDataTask kind 0 empties randomApps, refills it through MarketApi.loadAllApps
                // and rebinds the list, and it runs on the IO launcher, not on the click thread.
                BackgroundLauncher.launchIo(new HomeDataTask(fragment, 0));
                return;
            }
            case 1: {
                Fragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), LeaderboardActivity.class));
                return;
            }
            case 2: {
                Fragment fragment = this.fragment;
                // Opened for a result so that the home fragment hears back when the update list
                // closes.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), UpdateListActivity.class), 20);
                return;
            }
            default: {
                Fragment fragment = this.fragment;
                Intent intent = new Intent(fragment.requireContext(), LoginActivity.class);
                // Started from the context rather than the fragment, so no result ever comes back
                // to HomeFragment.
                fragment.requireContext().startActivity(intent);
                return;
            }
        }
    }
}
