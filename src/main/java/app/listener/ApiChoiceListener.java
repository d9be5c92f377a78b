/*
 * Click listener that saves its fixed index under "api_chosen" in the shared preferences, and
 * apply writes the value to disk asynchronously.
 */
package app.listener;

import android.view.View;

import app.support.Prefs;

public final class ApiChoiceListener implements View.OnClickListener {
    public final int apiIndex;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int apiIndex = this.apiIndex;
        Prefs.prefs.edit().putInt("api_chosen", apiIndex).apply();
    }

    public ApiChoiceListener(int apiIndex) {
        this.apiIndex = apiIndex;
    }
}
