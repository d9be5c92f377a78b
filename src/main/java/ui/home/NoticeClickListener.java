/*
 * Click handler for the home tab, keyed by an id: 0 reloads the latest app list through
 * HomeDataTask kind 2 on the IO launcher, and any other id opens the notice screen and resets the
 * notice card's label.
 */
package ui.home;

import android.content.Intent;
import android.view.View;

import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;
import app.support.BackgroundLauncher;

public final class NoticeClickListener implements View.OnClickListener {
    public final int id;
    public final HomeFragment fragment;

    public NoticeClickListener(HomeFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                HomeFragment fragment = this.fragment;
                BackgroundLauncher.launchIo(new HomeDataTask(fragment, 2));
                return;
            }
            default: {
                HomeFragment fragment2 = this.fragment;
                Intent intent = new Intent(fragment2.requireContext(), NoticeActivity.class);
                fragment2.requireContext().startActivity(intent);
                // The label is set right after the screen is started, without waiting for the
                // notice to be read.
                fragment2.noticeText.setText("通知中心");
                return;
            }
        }
    }
}
