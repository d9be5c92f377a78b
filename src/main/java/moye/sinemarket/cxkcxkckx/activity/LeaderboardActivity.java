/*
 * Builds a three-tab leaderboard on TabActivity with upload-time, download-count and upload-count
 * rankings, each a fragment shown through a FragmentPagerAdapter on the inherited viewPager.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.os.Bundle;

import base.TabActivity;

import java.util.ArrayList;

import app.ui.adapter.FragmentPagerAdapter;

import rank.DownloadRankFragment;
import rank.UploadCountRankFragment;
import rank.UploadTimeRankFragment;

/**
 * 排行榜。
 */
public class LeaderboardActivity extends TabActivity {

    public ArrayList fragments;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);

        tabTitles = new String[]{"上传时间排行", "下载人数排行",
                "上传数量排行"};

        showBackButton(true);

        // Fragments are added in the same order as tabTitles, so index i in each belongs together.
        fragments = new ArrayList<>(3);
        fragments.add(new UploadTimeRankFragment());
        fragments.add(new DownloadRankFragment());
        fragments.add(new UploadCountRankFragment());
        // The limit equals the page count of 3, so moving between tabs does not tear down any
        // tab's fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        FragmentPagerAdapter fa = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fa);
    }
}
