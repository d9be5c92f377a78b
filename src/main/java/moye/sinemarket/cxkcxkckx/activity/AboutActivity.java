/*
 * Shows the about page: it hides the alpha_tip view, hands about_card clicks to an
 * AboutClickListener with code 2, and starts one LoadTask with code 7 on the IO launcher. From a
 * Timer it also posts a LoadTask with code 8 to the UI thread, first at once and then every 700
 * ms, until onDestroy cancels the timer.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.AboutClickListener;
import app.listener.LoadTask;
import app.support.BackgroundLauncher;

/**
 * 关于。
 */
public class AboutActivity extends BaseActivity {

    public Timer timer = new Timer();

    /**
     * Checked on every timer tick; while true, ticks post nothing.
     */
    public boolean cancelled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolbarTitle("关于");
        showBackButton(true);

        findViewById(R.id.alpha_tip).setVisibility(View.GONE);

        findViewById(R.id.about_card).setOnClickListener(new AboutClickListener(2, this));

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cancelled) {
                    runOnUiThread(new LoadTask(8, AboutActivity.this));
                }
            }
        }, 0, 700);

        BackgroundLauncher.launchIo(new LoadTask(7, this));
    }

    @Override
    public final void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

}
