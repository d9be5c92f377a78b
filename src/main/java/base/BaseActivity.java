/*
 * Applies app-wide settings in two stages. attachBaseContext makes sure Prefs is ready and scales
 * the display density before the screen's resources are created. onCreate reads the round-screen
 * and swipe settings before the subclass builds its views. Subclasses must call super.onCreate
 * before setContentView so those values are in place.
 */
package base;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import app.support.Prefs;

import moye.sinemarket.cxkcxkckx.R;

/**
 * Base of every screen. Applies the settings that act on all screens: the UI scale ("ui_scale",
 * on the display density), round-screen layouts ("pref_round", read by screens through
 * roundScreen), back ignored ("pref_ban_back") and swipe to dismiss off ("pref_swipe_to_dismiss"
 * false). Title and back button live in the action bar.
 */
public class BaseActivity extends FragmentActivity {

    /** The "pref_round" setting: screens pick their round_* layouts and spacing from it. */
    public boolean roundScreen;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Prefs is set up here if it is not ready yet, because the scale below is read before the
        // screen exists; the application context is preferred, and base is used only when that is
        // null.
        if (Prefs.prefs == null) {
            Prefs.init(base.getApplicationContext() != null ? base.getApplicationContext() : base);
        }
        float scale = Prefs.getUiScale();
        if (scale != 1.0f) {
            // Only the density is overridden; the rest of the configuration follows the device.
            Configuration override = new Configuration();
            // For example, 420 dpi at scale 0.9 gives round(378.0) = 378; the max keeps a tiny
            // scale from reaching 0 dpi.
            override.densityDpi = Math.max(1, Math.round(base.getResources().getConfiguration().densityDpi * scale));
            // This must run before the activity's own resources are first used, which is why it
            // sits in attachBaseContext.
            applyOverrideConfiguration(override);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so subclasses can use it in their own onCreate.
        this.roundScreen = Prefs.getBoolean("pref_round", false);
        // Read when the window makes its layout, so it is set before any setContentView.
        if (!Prefs.getBoolean("pref_swipe_to_dismiss", true)) {
            getTheme().applyStyle(R.style.SwipeDismissOff, true);
        }
        super.onCreate(savedInstanceState);
    }

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    public void showBackButton(boolean show) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's back arrow closes the screen, whatever pref_ban_back says.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (Prefs.getBoolean("pref_ban_back", false)) {
            return;
        }
        super.onBackPressed();
    }
}
