/*
 * Performs one job, chosen by kind, on the screen object in target, and each branch casts target
 * to the one type it expects. The view kinds set texts and show toasts directly on a download
 * screen or a login-history adapter. The page kinds read the next page into the screen's list and
 * move its page counter on only when the result is 0. They then post an ActivityUpdateTask
 * carrying the result, the list size from before the load and a number naming the screen.
 */
package app.listener;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import app.detail.VersionListFragment;
import app.list.LoginHistoryAdapter;
import app.market.MarketApi;
import app.model.Announcement;
import app.support.CloudCommandHandler;
import app.support.Prefs;
import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;

/**
 * Page loads and view updates of the screens, chosen by kind. Kinds 7, 8 and 17 touch views and
 * run on the UI thread; the page loads (9, 10, 16, 18) run off the main thread and hand their
 * result code to ActivityUpdateTask on the UI thread: -1 an empty page (no more), 0 items added
 * from the old size on, 1 no data.
 */
public final class PageTask implements Runnable {
    /**
     * Picks the branch of run; any value other than 7, 8, 9, 10, 16 and 17 lands in the
     * version-list branch.
     */
    public final int kind;
    /**
     * The activity, fragment or adapter the kind works on; a target of the wrong type for its kind
     * throws ClassCastException in run.
     */
    public final Object target;

    public PageTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                // The downloaded package has been installed.
                DownloadActivity activity = (DownloadActivity) this.target;
                ((TextView) activity.findViewById(R.id.progress)).setText("安装完成");
                activity.setStatus("安装完成");
                // Removal is opt-in through pref_auto_delete_apk, which is false when unset; the
                // file is looked up as fileName inside the SineMarket folder of the public
                // Downloads directory.
                if (Prefs.getBoolean("pref_auto_delete_apk", false)) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SineMarket");
                    File apkFile = new File(dir, activity.fileName);
                    // delete() returns false when the file is already gone or cannot be removed;
                    // then the views stay as they are and no toast appears.
                    if (apkFile.delete()) {
                        // The saved path and the install button no longer lead anywhere.
                        ((TextView) activity.findViewById(R.id.url)).setText("安装包已自动删除");
                        // Clearing the long-click listener stops the label from acting on a path
                        // that no longer exists.
                        activity.findViewById(R.id.url).setOnLongClickListener(null);
                        activity.findViewById(R.id.install_btn).setVisibility(View.GONE);
                        ToastHelper.showToast(activity, "安装包已自动删除");
                    }
                }
                return;
            }
            case 8: {
                // Progress tick: shows the text the download keeps up to date.
                DownloadActivity activity = (DownloadActivity) this.target;
                // Once done, ActivityRunnable kind 0 owns the text.
                if (activity.completed) {
                    return;
                }
                String text = activity.progressText;
                ((TextView) activity.findViewById(R.id.progress)).setText(text);
                // "进度：N%" also moves the bar; the other texts (size only, failure) leave it.
                if (text.startsWith("进度：") && text.endsWith("%")) {
                    try {
                        // substring(3, length - 1) drops the three-character prefix and the
                        // percent sign, so "进度：42%" gives 42. An empty or non-numeric middle, as
                        // in "进度：%", throws NumberFormatException and leaves the bar where it was.
                        activity.progressBar.setProgress(Integer.parseInt(text.substring(3, text.length() - 1)));
                    } catch (NumberFormatException ignored) {
                    }
                }
                return;
            }
            case 9: {
                NoticeActivity activity = (NoticeActivity) this.target;
                // Read before the load, so it is the index of the first new row.
                int start = activity.items.size();
                int result;
                try {
                    // In the mapper, getInt, getString and getLong throw when id, title, content
                    // or time is missing, while author and read fall back to an empty string and
                    // 0.
                    result = LoadTask.readPage(CloudCommandHandler.getApiAddress() + "notice/list?page=" + activity.page, activity.items, item -> {
                        Announcement notice = new Announcement();
                        notice.id = item.getInt("id");
                        notice.title = item.getString("title");
                        notice.content = item.getString("content");
                        notice.author = item.optString("author");
                        notice.time = item.getLong("time");
                        notice.readStatus = item.optInt("read");
                        return notice;
                    });
                    // The counter moves only on 0, so after an empty page or a failure the next
                    // load asks for the same page again.
                    if (result == 0) activity.page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "加载失败");
                    // Network, JSON and mapper errors all end here and reach the screen as 1, the
                    // same as no data.
                    result = 1;
                }
                // The last argument names the screen for ActivityUpdateTask: 0 for notices, 1 for
                // search, 3 for my replies and 4 for versions.
                activity.runOnUiThread(new ActivityUpdateTask(activity, result, start, 0));
                return;
            }
            case 10: {
                SearchActivity activity = (SearchActivity) this.target;
                int start = activity.items.size();
                int result;
                try {
                    // searchApps appends the matches for keyword on that page to items, and its
                    // return value is used as the result code.
                    result = MarketApi.searchApps(activity.page, activity.keyword, activity.items);
                    if (result == 0) activity.page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "搜索失败");
                    result = 1;
                }
                activity.runOnUiThread(new ActivityUpdateTask(activity, result, start, 1));
                return;
            }
            case 16: {
                MyReplyActivity activity = (MyReplyActivity) this.target;
                int start = activity.replies.size();
                int result;
                try {
                    // Same flow as the notice branch, with LoadTask.parseReply as the mapper for
                    // each item.
                    result = LoadTask.readPage(CloudCommandHandler.getApiAddress() + "reply/mine?page=" + activity.page, activity.replies, LoadTask::parseReply);
                    if (result == 0) activity.page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "加载失败");
                    result = 1;
                }
                activity.runOnUiThread(new ActivityUpdateTask(activity, result, start, 3));
                return;
            }
            case 17: {
                // The server refused the kick (its message, if any, is already shown); the row
                // stays as it was.
                LoginHistoryAdapter adapter = (LoginHistoryAdapter) this.target;
                ToastHelper.showToast(adapter.context, "踢出失败");
                return;
            }
            default: {
                // 18: a page of the versions of one package
                VersionListFragment fragment = (VersionListFragment) this.target;
                int start = fragment.versions.size();
                int result;
                try {
                    result = MarketApi.loadAppsByPackage(fragment.page, fragment.packageName, fragment.versions);
                    if (result == 0) fragment.page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other loads, a failure here shows no toast; the fragment only
                    // receives 1.
                    result = 1;
                }
                // The catch keeps a detached fragment from throwing out of run; versions already
                // added stay in the list, with no update posted.
                try {
                    // Any kind but 0 to 3 is the version list in ActivityUpdateTask.
                    fragment.requireActivity().runOnUiThread(new ActivityUpdateTask(fragment, result, start, 4));
                } catch (Exception e) {
                    // the fragment has left its activity meanwhile
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
