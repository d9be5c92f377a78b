package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;

import base.BaseActivity;

/**
 * 发现新版本。
 */
public class NewVersionActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This finishes right away, so starting it shows nothing.
        finish();
    }
}
