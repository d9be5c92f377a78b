package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.j1_2;

import base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import moye.sinemarket.cxkcxkckx.R;

import n3.b_2;

import app.support.BackgroundLauncher;

/**
 * 关于。
 */
public class AboutActivity extends BaseActivity {

    public Timer timer = new Timer();

    public boolean cancelled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolbarTitle("关于");
        showBackButton(true);

        findViewById(R.id.alpha_tip).setVisibility(View.GONE);

        findViewById(R.id.about_card).setOnClickListener(new b_2(2, this));

        // This runs at once and then every 700 ms on the timer's own thread, so view work is
        // posted through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cancelled) {
                    runOnUiThread(new j1_2(8, AboutActivity.this));
                }
            }
        }, 0, 700);

        BackgroundLauncher.launchIo(new j1_2(7, this));
    }

    @Override
    public final void onDestroy() {
        // Cancelling stops further runs; without it the timer thread keeps posting to the
        // destroyed activity.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

}
