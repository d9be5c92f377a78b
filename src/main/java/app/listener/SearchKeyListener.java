/*
 * Key listener that runs the activity's search on an Enter key-down and consumes that event; any
 * other key, and the key-up of Enter, returns false so the view handles it normally.
 */
package app.listener;

import android.view.KeyEvent;
import android.view.View;

import moye.sinemarket.cxkcxkckx.activity.SearchActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchActivity activity;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        SearchActivity searchActivity = this.activity;
        searchActivity.getClass();
        // 66 is the Enter key, 0 the key-down action
        if (keyCode != 66 || event.getAction() != 0) {
            return false;
        }
        searchActivity.search();
        return true;
    }

    public SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }
}
