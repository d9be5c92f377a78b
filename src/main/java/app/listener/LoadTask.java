/*
 * Runs the data loads behind the market's screens, one branch per kind, each casting target to the
 * screen it fills. A network branch fetches and parses on the calling thread into a local list or
 * object and turns failures into a result code or a toast. It then posts one lambda to the UI
 * thread, which copies the data into the screen's shared fields, advances its page counter and
 * sets or notifies its adapter. readList and readPage hold the shared page-reading steps, and
 * parseReply holds the reply object shape. The paged branches therefore differ only in URL, item
 * parser and which screen fields they update.
 */
package app.listener;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.detail.AppInfoFragment;
import app.detail.ReplyFragment;
import app.detail.VersionListFragment;
import app.list.AppCardAdapter;
import app.list.AppManageAdapter;
import app.list.LoginHistoryAdapter;
import app.list.ReplyAdapter;
import app.market.MarketApi;
import app.model.AppDetail;
import app.model.AppInfo;
import app.model.AppItem;
import app.model.KickInfo;
import app.model.ReplyItem;
import app.model.Report;
import app.model.UserInfo;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.Prefs;
import app.support.ToastHelper;
import app.ui.ColorUtils;
import app.ui.UiTask;
import app.ui.adapter.AppDownloadAdapter;
import app.ui.adapter.FragmentPagerAdapter;
import app.ui.adapter.ReportAdapter;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.SineMarket;
import moye.sinemarket.cxkcxkckx.activity.AboutActivity;
import moye.sinemarket.cxkcxkckx.activity.AppListActivity;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppDownloadListActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReportActivity;

import ui.home.MineFragment;

/**
 * Loads for the screens, chosen by kind. Kind 8 touches views and runs on the UI thread; every
 * other kind loads from the network, so it runs off the main thread and posts its result back to
 * the UI thread.
 * <p>
 * Page loads use the result codes of MarketApi: -1 an empty page (no more), 0 items added, 1 no
 * data (an error answer or a failed request).
 */
public final class LoadTask implements Runnable {
    /**
     * Selects the branch in run; a value with no case of its own, such as 20, goes to the default
     * reply-page branch.
     */
    public final int kind;
    /**
     * Must be the type the chosen branch casts it to; otherwise run throws ClassCastException
     * before doing any work.
     */
    public final Object target;

    public LoadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads the "data" of an answer as a page: the objects of its "list", or null when the server
     * sent no data. A non-zero code shows the server's message.
     */
    public static JSONArray readList(JSONObject json) throws JSONException {
        // optInt gives 0 when code is missing, so an answer without a code counts as success and
        // shows no toast; a non-zero code still returns the list if data is present.
        if (json.optInt("code") != 0) {
            ToastHelper.showToast(SineMarket.appContext, json.optString("msg"));
        }
        // isNull is true both for a missing key and for a JSON null, and both return null here.
        if (json.isNull("data")) {
            return null;
        }
        // A data object without a list, or with a list that is not an array, throws JSONException
        // to the caller instead of returning null.
        return json.getJSONObject("data").getJSONArray("list");
    }

    /**
     * Makes one item of a page from its JSON object.
     */
    public interface ItemParser<T> {
        /**
         * A missing required field throws JSONException; readPage lets it propagate, so one bad
         * item fails the whole page.
         */
        T parse(JSONObject item) throws JSONException;
    }

    /**
     * GETs a page (see readList) and adds its items, in order, to out. Returns 0 items added, -1
     * an empty page, 1 no data.
     */
    public static <T> int readPage(String url, List<T> out, ItemParser<T> parser) throws IOException, JSONException {
        // The request and the parsing run on the calling thread, so this must not be called on the
        // main thread.
        JSONArray list = readList(HttpClient.getJson(url));
        if (list == null) {
            return 1;
        }
        // Example: data.list = [] returns -1 and leaves out unchanged, while data = null returns
        // 1.
        if (list.length() < 1) {
            return -1;
        }
        // If parse throws partway through, the items added so far stay in out; the callers here
        // merge out into their screen only on result 0, so a partial page is dropped.
        for (int i = 0; i < list.length(); i++) {
            out.add(parser.parse(list.getJSONObject(i)));
        }
        return 0;
    }

    /**
     * One reply as the server sends it (reply/list, reply/mine, reply/info); its user is the brief
     * user object.
     */
    public static ReplyItem parseReply(JSONObject item) throws JSONException {
        ReplyItem reply = new ReplyItem();
        // id and time are required; the optional fields fall back to an empty string, 0 or false
        // when absent.
        reply.id = item.getInt("id");
        // content stays URL-encoded, as the adapters decode it
        reply.content = item.getString("content");
        reply.device = item.optString("device");
        reply.time = item.getLong("time");
        reply.replyCount = item.optInt("reply_count");
        reply.tag = item.optString("tag");
        reply.mine = item.optBoolean("mine");
        // A missing appid or fatherid defaults to -1, and the lines below also map 0 to -1, so -1
        // is the only value that means none.
        reply.appId = item.optInt("appid", -1);
        reply.fatherId = item.optInt("fatherid", -1);
        // 0 is no parent in the server's numbering
        if (reply.fatherId == 0) reply.fatherId = -1;
        if (reply.appId == 0) reply.appId = -1;
        // A reply with a missing or null user leaves reply.user unset.
        if (!item.isNull("user")) {
            JSONObject user = item.getJSONObject("user");
            UserInfo info = new UserInfo();
            info.id = user.getInt("id");
            info.name = user.getString("username");
            info.avatarUrl = user.optString("user_avatar");
            info.tag = user.optString("user_tag");
            reply.user = info;
        }
        return reply;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                final AboutActivity activity = (AboutActivity) this.target;
                // Shows this build's version and the latest one the server knows.
                String text;
                try {
                    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    // Example: versionName 1.2 and versionCode 12 give 当前版本：1.2(12).
                    text = "当前版本：" + info.versionName + "(" + info.versionCode + ")";
                } catch (Exception e) {
                    text = "当前版本：未知";
                }
                try {
                    // The stamp is the current time in whole seconds, so requests made in
                    // different seconds use different URLs.
                    JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "market?stamp=" + System.currentTimeMillis() / 1000);
                    JSONObject latest = json.getJSONObject("data").getJSONObject("latest");
                    // Any failure here, including a missing data or latest object, keeps the local
                    // version line and appends the failure line instead.
                    text += "\n最新版本：" + latest.getString("version_name") + "(" + latest.getInt("version_code") + ")";
                } catch (Exception e) {
                    e.printStackTrace();
                    text += "\n最新版本：获取失败";
                }
                final String shown = text;
                // The success and failure paths both reach this single post, so kind 7 writes the
                // version view once per run.
                activity.runOnUiThread(() -> {
                    // Set first, so a tick still queued behind this leaves the text alone and the
                    // timer posts no more.
                    activity.cancelled = true;
                    ((TextView) activity.findViewById(R.id.version)).setText(shown);
                });
                return;
            }
            case 8: {
                AboutActivity activity = (AboutActivity) this.target;
                // While kind 7 is loading, each tick adds a dot to "加载中", up to three, then starts
                // over.
                if (activity.cancelled) {
                    return;
                }
                TextView version = activity.findViewById(R.id.version);
                String text = version.getText().toString();
                // Example: 加载中. becomes 加载中.., 加载中... goes back to 加载中, and any other text, such
                // as the initial text, becomes 加载中.
                version.setText(!text.startsWith("加载中") || text.endsWith("...") ? "加载中" : text + ".");
                return;
            }
            case 9: {
                final AppListActivity activity = (AppListActivity) this.target;
                // Taken before loading, as the insert position; the UI lambda adds exactly
                // loaded.size() rows after it.
                final int start = activity.items.size();
                // Filled on the worker thread and copied into activity.items only on the UI
                // thread, so this worker never changes the shared list.
                final ArrayList<AppInfo> loaded = new ArrayList<>();
                int result;
                try {
                    // Type 0 is the only list type: the keyword holds the tag id.
                    if (activity.type == 0) {
                        // A non-numeric keyword throws NumberFormatException, which the catch
                        // turns into result 1 with a toast.
                        result = MarketApi.loadAppsByTag(loaded, activity.page, Integer.parseInt(activity.keyword));
                    } else {
                        // Any other type ends paging at once.
                        result = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "加载失败");
                    result = 1;
                }
                final int code = result;
                activity.runOnUiThread(() -> {
                    if (code == -1) {
                        activity.endReached = true;
                    } else if (code == 0) {
                        activity.items.addAll(loaded);
                        // page advances only after a non-empty page, so a failed load retries the
                        // same page next time.
                        activity.page++;
                        if (activity.adapter == null) {
                            activity.adapter = new AppCardAdapter(activity, activity.items);
                            activity.recyclerView.setAdapter(activity.adapter);
                        } else {
                            activity.adapter.notifyItemRangeInserted(start, loaded.size());
                        }
                    }
                    // loading, the refresh indicator and the progress view are reset after every
                    // result, including -1 and 1.
                    activity.loading = false;
                    activity.swipeRefresh.setRefreshing(false);
                    activity.findViewById(R.id.progress).setVisibility(View.GONE);
                });
                return;
            }
            case 11: {
                // The splash's background start: the stored login becomes the one requests and
                // screens read.
                SineMarket.token = Prefs.getString("token", "");
                // Reads nothing from target, so target may be any object for this kind.
                return;
            }
            case 12: {
                final UpdateListActivity activity = (UpdateListActivity) this.target;
                ArrayList<AppInfo> list;
                try {
                    // Ignored versions are already left out of this list.
                    list = MarketApi.getUpdateList(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "检查更新列表失败");
                    // A failed check is shown as an empty list instead of keeping the earlier
                    // entries.
                    list = null;
                }
                final ArrayList<AppInfo> updates = list;
                activity.runOnUiThread(() -> {
                    activity.findViewById(R.id.progress).setVisibility(View.GONE);
                    // Cleared and refilled on the UI thread, so a rerun replaces the list instead
                    // of appending to it; a new AppManageAdapter is set whenever the list is
                    // non-empty.
                    activity.updateItems.clear();
                    if (updates != null) {
                        activity.updateItems.addAll(updates);
                    }
                    if (activity.updateItems.isEmpty()) {
                        activity.recyclerView.setVisibility(View.GONE);
                        activity.findViewById(R.id.empty_tip).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.empty_tip).setVisibility(View.GONE);
                        activity.recyclerView.setVisibility(View.VISIBLE);
                        activity.recyclerView.setAdapter(new AppManageAdapter(activity, activity.updateItems));
                    }
                });
                return;
            }
            case 13: {
                final AppDownloadListActivity activity = (AppDownloadListActivity) this.target;
                try {
                    // The app is needed too: the download screen is titled and its file named
                    // after it.
                    final AppDetail app = MarketApi.getAppInfo(activity.appId);
                    // null means the server had no data for this id; the screen closes before any
                    // route request is made.
                    if (app == null) {
                        ToastHelper.showToast(activity, "应用不存在");
                        activity.finish();
                        return;
                    }
                    final ArrayList<AppItem> routes = new ArrayList<>();
                    // No data leaves the routes empty, as an empty page does.
                    readPage(CloudCommandHandler.getApiAddress() + "app/download?appid=" + activity.appId, routes, item -> {
                        AppItem route = new AppItem();
                        route.name = item.getString("name");
                        route.url = item.getString("url");
                        return route;
                    });
                    activity.runOnUiThread(() -> {
                        activity.routes.clear();
                        activity.routes.addAll(routes);
                        // A new adapter is built on every load, pairing the current routes with
                        // the app loaded in this run.
                        activity.adapter = new AppDownloadAdapter(activity, activity.routes, app);
                        activity.recyclerView.setAdapter(activity.adapter);
                        activity.findViewById(R.id.progress).setVisibility(View.GONE);
                        if (routes.isEmpty()) {
                            ToastHelper.showToast(activity, "暂无下载线路");
                        }
                    });
                } catch (Exception e) {
                    // Errors from getAppInfo, from readPage or from any route's fields all end
                    // here and close the screen.
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "连接到服务器时发生错误");
                    activity.finish();
                }
                return;
            }
            case 14: {
                final AppInfoActivity activity = (AppInfoActivity) this.target;
                AppDetail loaded;
                try {
                    loaded = MarketApi.getAppInfo(activity.appId);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "连接到服务器时发生错误");
                    activity.finish();
                    return;
                }
                final AppDetail app = loaded;
                // An unknown id (no data) closes the screen; MarketApi has shown the server's
                // message.
                if (app == null) {
                    activity.finish();
                    return;
                }
                activity.runOnUiThread(() -> {
                    // The load can outlast the screen; fragments are not built for an activity
                    // that is finishing or already destroyed.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    // The three tabs, in the order of tabTitles: details, replies, versions.
                    AppInfoFragment infoFragment = new AppInfoFragment();
                    infoFragment.appInfo = app;
                    ReplyFragment replyFragment = new ReplyFragment();
                    // page holds the app id; the fragment loads nothing while it is -1
                    replyFragment.page = app.id;
                    VersionListFragment versionFragment = new VersionListFragment();
                    versionFragment.packageName = app.packageName;
                    activity.pages = new ArrayList<>(3);
                    activity.pages.add(infoFragment);
                    activity.pages.add(replyFragment);
                    activity.pages.add(versionFragment);
                    // With the limit set to the page count (3), all three fragments stay created
                    // while the user swipes between tabs.
                    activity.viewPager.setOffscreenPageLimit(activity.pages.size());
                    activity.viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(), activity.pages));
                });
                return;
            }
            case 16: {
                final LoginHistoryActivity activity = (LoginHistoryActivity) this.target;
                // Insert position for notifyItemRangeInserted, taken before the worker loads.
                final int start = activity.history.size();
                final ArrayList<KickInfo> loaded = new ArrayList<>();
                int result;
                try {
                    result = readPage(CloudCommandHandler.getApiAddress() + "user/login_history?page=" + activity.page, loaded, item -> {
                        KickInfo info = new KickInfo();
                        info.title = item.getString("device");
                        info.content = "IP：" + item.getString("ip");
                        info.time = item.getLong("time");
                        // status[0]: this very device; status[1]: the session is still logged in,
                        // and only such a row can be kicked.
                        info.status = new String[]{String.valueOf(item.optBoolean("current")), String.valueOf(item.optBoolean("online"))};
                        // ids holds the one session id, as a string.
                        info.ids = new String[]{String.valueOf(item.getInt("id"))};
                        return info;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "加载失败");
                    result = 1;
                }
                final int code = result;
                activity.runOnUiThread(() -> {
                    if (code == -1) {
                        activity.noMore = true;
                    } else if (code == 0) {
                        activity.history.addAll(loaded);
                        activity.page++;
                        if (activity.adapter == null) {
                            activity.adapter = new LoginHistoryAdapter(activity, activity.history);
                            activity.recyclerView.setAdapter(activity.adapter);
                        } else {
                            activity.adapter.notifyItemRangeInserted(start, loaded.size());
                        }
                    }
                    // This branch clears loading and hides the progress view but changes no
                    // refresh layout.
                    activity.loading = false;
                    activity.findViewById(R.id.progress).setVisibility(View.GONE);
                });
                return;
            }
            case 17: {
                final MyReportActivity activity = (MyReportActivity) this.target;
                final int start = activity.reports.size();
                final ArrayList<Report> loaded = new ArrayList<>();
                int result;
                try {
                    // id, title, content, status and time are required; reply defaults to an empty
                    // string and reply_time to 0 when absent.
                    result = readPage(CloudCommandHandler.getApiAddress() + "report/list?page=" + activity.page, loaded, item -> {
                        Report report = new Report();
                        report.id = item.getInt("id");
                        report.title = item.getString("title");
                        report.content = item.getString("content");
                        report.reply = item.optString("reply");
                        report.status = item.getInt("status");
                        report.time = item.getLong("time");
                        report.replyTime = item.optLong("reply_time");
                        return report;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, "加载失败");
                    result = 1;
                }
                final int code = result;
                activity.runOnUiThread(() -> {
                    if (code == -1) {
                        activity.noMore = true;
                    } else if (code == 0) {
                        activity.reports.addAll(loaded);
                        activity.page++;
                        if (activity.adapter == null) {
                            activity.adapter = new ReportAdapter(activity, activity.reports);
                            activity.recyclerView.setAdapter(activity.adapter);
                        } else {
                            activity.adapter.notifyItemRangeInserted(start, loaded.size());
                        }
                    }
                    // Only the refresh indicator is reset here; this branch changes no loading
                    // flag and no progress view.
                    activity.refreshLayout.setRefreshing(false);
                });
                return;
            }
            case 18: {
                MineFragment fragment = (MineFragment) this.target;
                try {
                    // Runs on the worker thread; the UiTask kind 11 post hands the loaded user to
                    // the fragment on the UI thread.
                    UserInfo user = ColorUtils.getCurrentUser();
                    // null: the stored token is no longer valid
                    if (user == null) {
                        // requireContext throws if the fragment is detached; that lands in the
                        // catch below, which shows the toast with the application context instead.
                        ToastHelper.showToast(fragment.requireContext(), "用户信息加载失败");
                        return;
                    }
                    fragment.requireActivity().runOnUiThread(new UiTask(11, fragment, user));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(SineMarket.appContext, "用户信息加载失败");
                }
                return;
            }
            default: {
                // 20: a page of the app's replies; page is the app id and nextPage the page
                // number.
                // loadPage set loading before the launch; an empty page leaves it set, which ends
                // the paging until a refresh.
                final ReplyFragment fragment = (ReplyFragment) this.target;
                final ArrayList<ReplyItem> loaded = new ArrayList<>();
                int result;
                try {
                    result = readPage(CloudCommandHandler.getApiAddress() + "reply/list?appid=" + fragment.page + "&page=" + fragment.nextPage, loaded, LoadTask::parseReply);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No toast for this screen; result 1 clears loading, so a later load retries
                    // the same nextPage.
                    result = 1;
                }
                final int code = result;
                try {
                    // If this post never runs, loading stays set and the refresh and progress
                    // views keep showing.
                    fragment.requireActivity().runOnUiThread(() -> {
                        // Example: code -1 leaves items, nextPage and loading untouched; code 1
                        // only clears loading; code 0 appends, advances nextPage and clears
                        // loading; all three reset the refresh and progress views.
                        if (code != -1) {
                            if (code == 0) {
                                // start is taken on the UI thread just before the add, because
                                // this branch records no size before the load.
                                int start = fragment.items.size();
                                fragment.items.addAll(loaded);
                                fragment.nextPage++;
                                if (fragment.adapter == null) {
                                    fragment.adapter = new ReplyAdapter(fragment.requireContext(), fragment.items);
                                    fragment.recyclerView.setAdapter(fragment.adapter);
                                } else {
                                    fragment.adapter.notifyItemRangeInserted(start, loaded.size());
                                }
                            }
                            fragment.loading = false;
                        }
                        fragment.swipeRefresh.setRefreshing(false);
                        fragment.progressLayout.setVisibility(View.GONE);
                    });
                } catch (Exception e) {
                    // the fragment has left its activity meanwhile
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
