/*
 * Sets up a three-tab app details screen with details, comments and versions. It reads the app id
 * from the "appid" extra, closes when it is missing, and otherwise starts a background load task
 * with this activity.
 */
package moye.sinemarket.cxkcxkckx.activity.app;

import android.os.Bundle;

import app.listener.LoadTask;
import app.support.BackgroundLauncher;

import java.util.ArrayList;

import base.TabActivity;

public class AppInfoActivity extends TabActivity {

    public ArrayList pages;
    public int appId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The titles are set after the superclass onCreate has run.
        tabTitles = new String[]{"应用详情", "评论区", "版本列表"};
        setToolbarTitle("应用详情");
        showBackButton(true);
        appId = getIntent().getIntExtra("appid", -1);
        if(appId == -1){
            finish();
            return;
        }
        BackgroundLauncher.launchIo(new LoadTask(14, this));
    }

}
