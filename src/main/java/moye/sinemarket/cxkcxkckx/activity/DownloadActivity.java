/*
 * Downloads an APK named by the intent into the SineMarket folder under the public Downloads
 * directory and tracks it until it is installed. onCreate checks the extras and the target path,
 * then hands the URL and file to a BackgroundTask on the IO launcher. Meanwhile a Timer posts a
 * PageTask with code 8 to the UI thread every 100 ms to refresh the screen. An InstallReceiver
 * held in installReceiver posts a PageTask with code 7 when the matching package is added or
 * replaced. onDestroy stops the timer, unregisters the receiver and removes the file unless
 * completed is true.
 */
package moye.sinemarket.cxkcxkckx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.listener.ActivityClickListener;
import app.listener.BackgroundTask;

import moye.sinemarket.cxkcxkckx.R;

import app.listener.PageTask;
import app.support.BackgroundLauncher;

/**
 * 下载与安装。
 */
public class DownloadActivity extends BaseActivity {

    public String title;
    public String subtitle;
    public String url;
    public String fileName;
    public String packageName;
    public ProgressBar progressBar;
    public String progressText = "进度：0%";
    /**
     * While false, onDestroy treats the file as partial and deletes it.
     */
    public boolean completed = false; // 下载完成
    /**
     * Stays null unless assigned elsewhere; onDestroy unregisters only a non-null receiver.
     */
    public InstallReceiver installReceiver = null;
    public final Timer timer = new Timer(); // 进度更新
    public final ProgressPollTask progressTask = new ProgressPollTask();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setToolbarTitle("下载中");
        showBackButton(false);
        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        subtitle = intent.getStringExtra("subtitle");
        url = intent.getStringExtra("url");
        fileName = intent.getStringExtra("filename");
        packageName = intent.getStringExtra("packagename");

        // title, url and filename are required; packagename and subtitle may be absent, and a
        // missing subtitle becomes an empty string.
        if (title == null || url == null || fileName == null) {
            finish();
            return;
        }

        if (subtitle == null)
            subtitle = "";

        ((TextView) findViewById(R.id.title)).setText(title);

        ((TextView) findViewById(R.id.subtitle)).setText(subtitle);

        findViewById(R.id.exit_btn).setOnClickListener(new ActivityClickListener(3, this));

        progressBar = findViewById(R.id.progressbar);

        // The first progress post comes 100 ms after onCreate, then one every 100 ms until
        // onDestroy cancels the timer.
        timer.schedule(progressTask, 100, 100);

        // 开始下载
        // 1. 检查目录是否存在
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "SineMarket");
        if (!dir.exists()) dir.mkdirs();
        Log.e("下载目录", dir.getPath());

        // 2. 向目标地址创建文件
        String urlStr = url; // 文件地址
        File apkFile = new File(dir, fileName);
        // A file name that leaves the folder fails this check and closes the page without
        // downloading; for example, ../a.apk resolves to Downloads/a.apk.
        if (!isInsideDir(dir, apkFile)) {
            finish();
            return;
        }

        // 启动后台下载
        BackgroundLauncher.launchIo(new BackgroundTask(this, urlStr, apkFile, 0));
    }

    @Override
    public final void onDestroy() {
        // Progress posts are stopped first, then the receiver is dropped if one was registered,
        // then an unfinished file is deleted (none without a file name).
        timer.cancel();
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        if (!completed && fileName != null) {
            File dir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS),
                    "SineMarket");
            File apkFile = new File(dir, fileName);
            if (isInsideDir(dir, apkFile) && apkFile.exists())
                apkFile.delete();
        }
        super.onDestroy();
    }

    /**
     * Shows the download's state in the title bar ("下载中" until then).
     */
    public void setStatus(String status) {
        setToolbarTitle(status);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling path such as SineMarket2/x.apk from matching
            // the SineMarket prefix; an IOException while resolving counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static class InstallReceiver extends BroadcastReceiver {

        public String packageFilter;

        public DownloadActivity owner;

        /**
         * Leaves packageFilter and owner null; the two-argument constructor is the one that fills
         * them.
         */
        public InstallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("接收到广播", action);
            // Only package-added and package-replaced broadcasts are examined; any other action is
            // ignored.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                    || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getDataString();
                // The data string has the form package:name, and only that very package counts.
                if (("package:" + packageFilter).equals(packageName))
                    owner.runOnUiThread(new PageTask(7, owner));
            }
        }

        public InstallReceiver(String packageFilter, DownloadActivity owner) {
            this.packageFilter = packageFilter;
            this.owner = owner;
        }
    }

    private class ProgressPollTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread, so the PageTask is posted to the UI thread rather than
            // run here.
            runOnUiThread(new PageTask(8, DownloadActivity.this));
        }

    }

}
