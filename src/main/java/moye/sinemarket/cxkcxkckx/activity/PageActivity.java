/*
 * Shows one article page chosen by the pageid extra and closes when that extra is absent. It
 * fetches the page with a SideTask on the IO launcher, passing the id, code 2 and this activity.
 */
package moye.sinemarket.cxkcxkckx.activity;

import app.ui.SideTask;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import moye.sinemarket.cxkcxkckx.R;

import app.support.BackgroundLauncher;

/**
 * 单页面文章。
 */
public class PageActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        setToolbarTitle("页面");

        showBackButton(true);

        Intent i = getIntent();
        int pid = i.getIntExtra("pageid", -1);

        if (pid == -1) {
            finish();
            return;
        }

        BackgroundLauncher.launchIo(new SideTask(pid, 2, this));
    }

}
