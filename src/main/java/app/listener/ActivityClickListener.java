/*
 * Maps a button click to one action on the screen held in target, picked by kind.
 */
package app.listener;

import android.view.View;

import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;

/**
 * Button click on one screen, chosen by kind: 2 closes DialogActivity, 3 leaves DownloadActivity,
 * 5 starts a search. The target must be the screen the kind names, or the cast throws.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActivityClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Any kind other than 2 or 3 falls to the search branch.
        switch (this.kind) {
            // Closing the dialog screen is all this does.
            case 2:
                ((DialogActivity) this.target).finish();
                return;
            case 3:
                // Leaving is all this does: onDestroy stops the ticks and deletes an unfinished
                // file.
                ((DownloadActivity) this.target).finish();
                return;
            default:
                // 5: the search icon does what the Enter key does.
                ((SearchActivity) this.target).search();
                return;
        }
    }
}
