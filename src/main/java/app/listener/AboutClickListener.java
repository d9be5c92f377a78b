/*
 * Runs the self-update check off the main thread when the about card is tapped.
 */
package app.listener;

import android.view.View;

import app.market.UpdateChecker;
import app.support.BackgroundLauncher;

import moye.sinemarket.cxkcxkckx.activity.AboutActivity;

/**
 * Click on the about card (kind 2): checks for a new version of the market itself. Unlike the
 * check MainActivity starts, this one says so when the version is already the latest.
 */
public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public AboutClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The switch has only a default branch, so every kind does the same.
        switch (this.kind) {
            default: {
                // The target must be an AboutActivity, or the cast throws.
                AboutActivity activity = (AboutActivity) this.target;
                // notifyLatest true: a toast tells that no newer version exists, and the server's
                // actions are not run again.
                BackgroundLauncher.launchIo(new UpdateChecker(activity, true));
                return;
            }
        }
    }
}
