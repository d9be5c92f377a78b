/*
 * Lists APK files stored under Downloads/SineMarket as app cards. onCreate runs scanApkFiles on
 * that folder, and the method walks subfolders depth-first. For each file the package manager can
 * parse as an archive, it inflates a cell_app_card with the app's icon, label and file path and
 * appends the card to the linearLayout container.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import java.io.File;

import app.listener.ClickActionListener2;

import moye.sinemarket.cxkcxkckx.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 本地应用管理点。
 */
public class LocalActivity extends BaseActivity {
    public LinearLayout appList;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_simple_linear);
        setToolbarTitle("已下载安装包");
        showBackButton(true);

        appList = findViewById(R.id.linearLayout);

        // 获取文件列表
        scanApkFiles(new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS),
                "SineMarket"));
    }

    /**
     * 递归扫描目录中的APK文件
     */
    public final void scanApkFiles(File directory) {
        // A path that is not a directory, including one that does not exist, falls to the file
        // branch, where a null PackageInfo adds no card; listFiles gives null for unreadable
        // folders, which are skipped.
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    scanApkFiles(file);
                }
            }
        } else {
            // 检查是否是有效的APK
            try {
                PackageManager pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(directory.getPath(),
                        0);
                // getPackageArchiveInfo returns null for files it cannot parse as a package, so
                // non-APK files produce no card.
                if (packageInfo != null) {
                    View v = LayoutInflater.from(this).inflate(R.layout.cell_app_card,
                            appList, false);

                    com.bumptech.glide.Glide.getRetriever(this).get(this).asDrawable()
                            .load(pm.getApplicationIcon(packageInfo.applicationInfo))
                            .apply(new RequestOptions().diskCacheStrategy(strategy.LoadStrategy.NONE))
                            .diskCacheStrategy(strategy.LoadStrategy.ALL)
                            .apply(new RequestOptions()
                                    .transform(new CenterCrop(), true))
                            .into((ImageView) v.findViewById(R.id.appIcon));

                    ((TextView) v.findViewById(R.id.appName))
                            .setText(pm.getApplicationLabel(packageInfo.applicationInfo));

                    ((TextView) v.findViewById(R.id.appDescribe))
                            .setText(directory.getPath());

                    // Each card's listener gets its own file and view, with 0 as the last
                    // argument.
                    v.setOnClickListener(new ClickActionListener2(
                            this,
                            directory, v, 0));

                    appList.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
