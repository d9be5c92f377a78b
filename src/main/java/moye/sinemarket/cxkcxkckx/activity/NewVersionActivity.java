package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;

import base.BaseActivity;

import app.listener.ActivityRunnable;

import moye.sinemarket.cxkcxkckx.R;

/**
 * 发现新版本。
 */
public class NewVersionActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_version);
        // fills version and log from the intent's extras and arms the download button
        new ActivityRunnable(this, getIntent(), 1).run();
    }
}
