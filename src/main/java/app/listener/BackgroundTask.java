/*
 * Does one of three jobs picked by kind, reading its inputs from three Object slots that must hold
 * the types the kind casts them to. The download writes the response body to the file in chunks
 * and publishes its progress only through DownloadActivity.progressText. It hands success to an
 * ActivityRunnable on the UI thread, and any failure deletes the file. The password change posts a
 * form and passes the server's message to UserTask on the UI thread. The banner job wires the home
 * button list and the carousel and restarts its timer, and it must run on the UI thread because it
 * touches views.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Timer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;
import app.list.ButtonAdapter;
import app.ui.adapter.BannerPagerAdapter;
import app.user.tasks.UserTask;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;
import moye.sinemarket.cxkcxkckx.view.CustomViewpager;

import ui.home.AutoScrollTask;
import ui.home.HomeFragment;

/**
 * Runnable chosen by kind, with three untyped slots: 0 downloads a file (DownloadActivity, url,
 * file) and 1 changes the password (UserEditActivity, old and new field), both off the main
 * thread; 2 shows the home banners (HomeFragment, its view, the JSON list) on the UI thread.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * time between two automatic banner turns, in milliseconds
     */
    public static final long BANNER_PERIOD = 5000;

    /**
     * The kind comes last here, after the three slots.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DownloadActivity activity = (DownloadActivity) this.first;
                String url = (String) this.second;
                File file = (File) this.third;
                // The body is read as a stream, so the request is made here rather than through HttpClient.get.
                try (Response response = HttpClient.client().newCall(HttpClient.request(url).build()).execute()) {
                    // A non-2xx status goes straight to the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // -1 when the server sends no length: then the text counts kilobytes instead
                    // of a percentage.
                    long total = body.contentLength();
                    long done = 0;
                    InputStream in = body.byteStream();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            // Leaving the screen stops the download; onDestroy deletes the part.
                            if (activity.isDestroyed()) {
                                throw new IOException("下载已取消");
                            }
                            out.write(buffer, 0, read);
                            // The progress text is worked out from these counts: total 2,000,000
                            // and done 500,000 give 25%, and total -1 with done 3,072 gives 3KB.
                            done += read;
                            // Only the text changes here; the timer's tick (app.listener.PageTask
                            // kind 8) shows it on the UI thread.
                            activity.progressText = total > 0 ? "进度：" + (done * 100 / total) + "%" : "已下载：" + (done / 1024) + "KB";
                        }
                    }
                    // A body that ends before its announced length is a failed download.
                    if (total > 0 && done != total) {
                        throw new IOException("文件不完整");
                    }
                    activity.completed = true;
                    activity.runOnUiThread(new ActivityRunnable(activity, file, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A part file is never left behind.
                    file.delete();
                    // A cancel also ends up here; the screen is already destroyed by then, so no
                    // toast is shown for it.
                    activity.progressText = "下载失败：" + e.getMessage();
                    if (!activity.isDestroyed()) ToastHelper.showToast(activity, "下载失败");
                }
                return;
            }
            case 1: {
                UserEditActivity activity = (UserEditActivity) this.first;
                EditText oldInput = (EditText) this.second;
                EditText newInput = (EditText) this.third;
                String msg;
                try {
                    // Both passwords are URL-encoded, so characters such as & or = in them cannot
                    // break the form fields.
                    JSONObject json = new JSONObject(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "user/password", "old_password=" + URLEncoder.encode(oldInput.getText().toString()) + "&new_password=" + URLEncoder.encode(newInput.getText().toString())).body().string());
                    // A reply without msg throws and is reported like a network error.
                    msg = json.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception leaves a non-empty message, so only a server reply whose msg
                    // is empty counts as success below.
                    msg = "发生错误：" + e.getMessage();
                }
                // UserTask mode 2 takes null as success and then clears both password fields.
                activity.runOnUiThread(new UserTask(activity, msg.isEmpty() ? null : msg, oldInput, newInput, 2));
                return;
            }
            default: {
                // 2
                HomeFragment fragment = (HomeFragment) this.first;
                View view = (View) this.second;
                JSONArray banners = (JSONArray) this.third;
                RecyclerView buttonList = (RecyclerView) view.findViewById(R.id.button_list);
                buttonList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
                // The button list is built from fragment.appItems on every call, before the banner
                // check, so it appears even when there are no banners.
                buttonList.setAdapter(new ButtonAdapter(fragment.requireContext(), fragment.appItems));
                CustomViewpager viewPager = (CustomViewpager) view.findViewById(R.id.banner_pager);
                // An empty list hides the carousel, and no timer is started for it.
                if (banners.length() < 1) {
                    viewPager.setVisibility(View.GONE);
                    return;
                }
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setAdapter(new BannerPagerAdapter(banners, viewPager));
                // One timer at a time: a reload replaces the running one. HomeFragment cancels it
                // when destroyed.
                Timer timer = fragment.carouselTimer;
                if (timer != null) {
                    timer.cancel();
                }
                fragment.carouselTimer = new Timer();
                // BANNER_PERIOD is both the delay and the gap: the first turn comes 5000 ms after
                // the start, then one every 5000 ms.
                fragment.carouselTimer.schedule(new AutoScrollTask(fragment, viewPager), BANNER_PERIOD, BANNER_PERIOD);
                return;
            }
        }
    }
}
