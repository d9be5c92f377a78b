/*
 * Timer tick for the home tab: each run launches HomeTask kind 1, which refetches the notice, on
 * the IO launcher and posts UiTask kind 10 with the view pager to the UI thread.
 */
package ui.home;

import java.util.TimerTask;

import moye.sinemarket.cxkcxkckx.view.CustomViewpager;
import app.support.BackgroundLauncher;
import app.ui.UiTask;

public final class AutoScrollTask extends TimerTask {
    public final HomeFragment fragment;
    public final CustomViewpager viewPager;
    public static final int initialDelay = 0;

    public AutoScrollTask(HomeFragment fragment, CustomViewpager viewPager) {
        this.fragment = fragment;
        this.viewPager = viewPager;
    }

    @Override
    public final void run() {
        HomeFragment fragment = this.fragment;
        BackgroundLauncher.launchIo(new HomeTask(fragment, 1));
        // requireActivity throws if the fragment is no longer attached when the timer fires.
        this.fragment.requireActivity().runOnUiThread(new UiTask(10, this, this.viewPager));
    }
}
