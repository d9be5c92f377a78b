/*
 * Shows the static tutorial layout activity_help under the title 教程中心, with a back button.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;

import moye.sinemarket.cxkcxkckx.R;

import base.BaseActivity;

/**
 * 教程中心。
 */
public class HelpActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_help);
        setToolbarTitle("教程中心");
        showBackButton(true);
    }
}
