/*
 * Sets up the home screen on TabActivity as three tabs: store home, categories and profile. It
 * also asks for storage permissions through CloudCommandHandler and starts an UpdateChecker on the
 * IO launcher with false as its second argument.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;

import base.TabActivity;

import home.CategoryFragment;
import ui.home.HomeFragment;
import ui.home.MineFragment;

import java.util.ArrayList;

import app.market.UpdateChecker;

import app.ui.adapter.FragmentPagerAdapter;

import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;

/**
 * 应用入口。
 */
public class MainActivity extends TabActivity {

    public ArrayList fragments;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);

        tabTitles = new String[]{"弦-应用商店", "应用分类",
                "我的"};

        showBackButton(false);

        // The order matches tabTitles; the offscreen limit of 3 below keeps all three fragments
        // alive while switching tabs.
        fragments = new ArrayList<>(3);
        fragments.add(new HomeFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new MineFragment());

        CloudCommandHandler.requestStoragePermissions(this);

        viewPager.setOffscreenPageLimit(fragments.size());
        FragmentPagerAdapter fa = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fa);

        // 检查更新
        BackgroundLauncher.launchIo(new UpdateChecker(this, false));
    }
}
