/*
 * Drives the app detail screen against the market server from MarketTestBase. Each test opens
 * AppInfoActivity with an "appid" extra and waits for the first tab's fragment view. It then reads
 * that view's texts and clicks its parts, checking which screen each click starts and with which
 * extras. The helper open only builds and sets up the activity, detail adds the wait for the
 * filled tab, and click pops the started intent from the activity's shadow. Some tests first
 * register an installed package with ShadowPackageManager, log in before reporting, or edit the
 * server's app list under its lock before opening the screen.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.detail.VersionListFragment;
import moye.sinemarket.cxkcxkckx.activity.*;
import moye.sinemarket.cxkcxkckx.activity.app.*;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

public class AppDetailTest extends MarketTestBase {

    /**
     * setup() runs create, start and resume, so the screen's loads have begun but may not have
     * answered when this returns.
     */
    static AppInfoActivity open(int appId) {
        return Robolectric.buildActivity(AppInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AppInfoActivity.class).putExtra("appid", appId)).setup().get();
    }

    /** The detail tab's view of appId once it is filled. */
    static View detail(int appId) {
        AppInfoActivity a = open(appId);
        // pages is tested for null first, because the tab fragments exist only once the activity
        // has built them; getView stays null until the fragment's view is created.
        waitUntil("the detail tab", () -> a.pages != null && ((Fragment) a.pages.get(0)).getView() != null);
        return ((Fragment) a.pages.get(0)).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Clicks v and returns the intent it started (of screen, when given). */
    static Intent click(View v, Class<?> screen) {
        // getNextStartedActivity pops the oldest unread start from the shadow, so a null result
        // means the click started nothing, as the report test expects before login. When screen is
        // given, a null start fails here with a NullPointerException rather than an assertion
        // message.
        v.performClick();
        Intent next = shadowOf((Activity) v.getContext()).getNextStartedActivity();
        if (screen != null) assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void detailShowsTheAppItsPartsOpenTheirScreensAndShareWorks() {
        AppInfoActivity a = open(3);
        waitUntil("the tabs", () -> a.pages != null && ((Fragment) a.pages.get(0)).getView() != null);
        assertEquals(3, a.viewPager.getAdapter().getCount());
        View v = ((Fragment) a.pages.get(0)).getView();
        // ids and texts are paired by index, so an entry added to one array needs its partner at
        // the same place in the other.
        int[] ids = {R.id.app_name, R.id.package_name, R.id.app_version, R.id.app_developer, R.id.min_sdk_version,
                R.id.target_sdk_version, R.id.download_size, R.id.app_uploader, R.id.audit_user};
        String[] texts = {"Notes 笔记", "com.example.notes", "版本：1.2(3)", "Alice Studio", "21", "34", "66 KB", "alice", "admin"};
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(v, ids[i]));
        // No package of this name is installed in this test, so the installed row stays hidden.
        assertEquals(View.GONE, shown(v, R.id.installed_layout));

        assertTrue(click(v.findViewById(R.id.app_icon), ImageActivity.class).getStringExtra("img_url").endsWith("file/icon_notes.png"));
        ViewGroup previews = v.findViewById(R.id.previews);
        assertEquals(2, previews.getChildCount());
        assertTrue(click(previews.getChildAt(1), ImageActivity.class).getStringExtra("img_url").endsWith("file/preview_notes_2.png"));
        ViewGroup tags = v.findViewById(R.id.tag_list);
        assertEquals(2, tags.getChildCount());
        // The second tag opens the tag list with type 0, and with the tag's id as a string ("3")
        // as the keyword.
        Intent tag = click(tags.getChildAt(1), AppListActivity.class);
        assertEquals("3", tag.getStringExtra("keyword"));
        assertEquals(0, tag.getIntExtra("type", -1));
        assertEquals(2, click(v.findViewById(R.id.uploader_card), UserInfoActivity.class).getIntExtra("userid", 0));
        assertEquals(1, click(v.findViewById(R.id.audit_card), UserInfoActivity.class).getIntExtra("userid", 0));
        assertEquals(3, click(v.findViewById(R.id.download_btn), AppDownloadListActivity.class).getIntExtra("appid", 0));

        TextView log = v.findViewById(R.id.app_update_log);
        assertEquals("新增 Markdown 预览\n优化启动速度\n修复若干问题", log.getText().toString());
        // Each click on the card toggles the log between 9999 lines and 2, so two clicks return it
        // to the collapsed state.
        v.findViewById(R.id.app_update_log_card).performClick();
        assertEquals(9999, log.getMaxLines());
        v.findViewById(R.id.app_update_log_card).performClick();
        assertEquals(2, log.getMaxLines());

        // The intent started by the detail's share button is used to build the share screen, so
        // the screen is checked with exactly the extras the detail sent.
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, click(v.findViewById(R.id.share_btn), ShareActivity.class)).setup().get();
        String link = "【Notes 笔记 - 弦应用商店】sinemarket://app/3";
        assertEquals(link, ((TextView) s.findViewById(R.id.content)).getText().toString());
        // No screen is given because a chooser intent names no component to compare.
        Intent chooser = click(s.findViewById(R.id.share_btn), null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        s.findViewById(R.id.copy_btn).performClick();
        assertEquals(link, s.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", lastToast());
        s.findViewById(R.id.close_btn).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void reportNeedsLoginAndSendsToTheServer() throws Exception {
        assertNull(click(detail(4).findViewById(R.id.report_btn), null));
        assertEquals("登录后才可举报", lastToast());

        // The token is kept for the direct server query at the end of the test.
        String token = login("bob", "bob123");
        // A new detail screen is opened after login so that it reads the logged-in state.
        Intent report = click(detail(4).findViewById(R.id.report_btn), AppReportActivity.class);
        assertEquals("2.0(10)", report.getStringExtra("app_version"));
        AppReportActivity r = Robolectric.buildActivity(AppReportActivity.class, report).setup().get();
        View root = r.getWindow().getDecorView();
        // an empty text: the server's message shows and the screen stays
        r.findViewById(R.id.send_btn).performClick();
        // The refusal text comes from the server's answer, which arrives later, so the test waits
        // for the tip card instead of asserting at once.
        waitUntil("the refusal", () -> shown(root, R.id.tip_card) == View.VISIBLE);
        assertEquals("请填写举报内容", text(root, R.id.tip_text));
        assertTrue(r.findViewById(R.id.send_btn).isEnabled());
        assertFalse(r.isFinishing());

        ((EditText) r.findViewById(R.id.content_edit)).setText("图标 & 名称不符");
        r.findViewById(R.id.send_btn).performClick();
        waitUntil("the report to go through", r::isFinishing);
        assertEquals("举报成功", lastToast());
        // The newest report is the first entry on page 1 of this account's report list.
        JSONObject mine = get("report/list?page=1", token).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("图标 & 名称不符", mine.getString("content"));
        assertEquals(4, mine.getInt("target_id"));
    }

    /**
     * Registers the package together with a MAIN/LAUNCHER activity, so an activity that starts the
     * package can be resolved when open_btn is clicked.
     */
    static void install(int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.versionCode = versionCode;
        info.versionName = versionName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installedOlderOffersUpdateAndNewerReDownload() {
        // Installed version code 2 is below the server's 3, so the download button offers an
        // update; at the second install, 5 is above 3, so it offers a new download instead.
        install(2, "1.1");
        View v = detail(3);
        assertEquals(View.VISIBLE, shown(v, R.id.installed_layout));
        assertEquals("版本：1.2(3) | 已安装：1.1(2)", text(v, R.id.app_version));
        assertEquals("更新", text(v, R.id.download_title));
        assertEquals("下载新版本安装包", text(v, R.id.download_desc));
        assertEquals("com.example.notes", click(v.findViewById(R.id.open_btn), null).getComponent().getPackageName());
        Intent delete = click(v.findViewById(R.id.uninstall_btn), null);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());

        install(5, "2.0");
        // A new detail screen is opened so that it reads the installed version again.
        View newer = detail(3);
        assertEquals("版本：1.2(3) | 已安装：2.0(5)", text(newer, R.id.app_version));
        assertEquals("重新下载", text(newer, R.id.download_title));
    }

    @Test
    public void tipsAndEmptyPartsAndUnknownApp() {
        // app 13 needs SDK 99 and has no previews and no update log
        View future = detail(13);
        // SDK 99 is above the device's level, so the download is disabled and the incompatibility
        // tip shows.
        assertFalse(future.findViewById(R.id.download_btn).isEnabled());
        assertEquals("无法下载\n不兼容您的安卓版本", text(future, R.id.download_desc));
        assertEquals(View.VISIBLE, shown(future, R.id.tip_card));
        assertEquals("不兼容的应用", text(future, R.id.tip_title));
        assertEquals(View.GONE, shown(future, R.id.previews));
        assertEquals(View.GONE, shown(future, R.id.app_update_log_card));

        // app 8 is not audited and has no auditor
        View camera = detail(8);
        assertEquals("审核未通过", text(camera, R.id.tip_title));
        assertEquals("原因：等待审核", text(camera, R.id.tip_content));
        assertEquals(View.GONE, shown(camera, R.id.download_btn));
        assertEquals(View.GONE, shown(camera, R.id.audit_card));

        AppInfoActivity unknown = open(999);
        // Id 999 is sent to the server and refused, so the screen closes only after the answer;
        // the toast joins the error code and message with a colon.
        waitUntil("an unknown app to close", unknown::isFinishing);
        assertEquals("1:应用不存在", lastToast());
        // Id -1 closes the screen during setup with no server round trip, so no wait is needed.
        assertTrue(open(-1).isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void versionsPageRefreshAndEmptyTip() {
        assertNotNull("the server stand-in runs in this sandbox", server);
        // The list is the server's live data, so changes here are seen by later requests.
        List<Map<String, Object>> apps = (List<Map<String, Object>>) server.data().get("apps");
        // The list is changed under the server's lock, so no request reads it halfway through.
        synchronized (server) {
            // Nine copies of the third app get ids 104 to 112 and version codes 4 to 12, sharing
            // its package. As asserted below, the package then has twelve versions, the newest
            // with code 12 and the oldest with code 1.
            for (int code = 4; code <= 12; code++) {
                Map<String, Object> copy = new LinkedHashMap<>(apps.get(2));
                copy.put("id", 100 + code);
                copy.put("version_code", code);
                apps.add(copy);
            }
        }
        AppInfoActivity a = open(3);
        waitUntil("the tabs", () -> a.pages != null);
        a.tabs.getChildAt(2).performClick();
        VersionListFragment f = (VersionListFragment) a.pages.get(2);
        // The first page holds ten rows, newest first.
        waitUntil("the first page", () -> f.recyclerView.getChildCount() == 10);
        assertEquals(12, f.versions.get(0).versionCode);
        assertEquals(View.GONE, f.emptyTip.getVisibility());
        // one scroll to the bottom (once laid out) loads the next page; a second one finds the end
        waitUntil("the list laid out", () -> f.recyclerView.canScrollVertically(1));
        f.recyclerView.scrollBy(0, 100000);
        waitUntil("the second page", () -> f.recyclerView.getChildCount() == 12);
        assertEquals(1, f.versions.get(11).versionCode);
        waitUntil("the list laid out", () -> f.recyclerView.canScrollVertically(1));
        f.recyclerView.scrollBy(0, 100000);
        // After the empty third page, loading stays true and the list keeps twelve entries, so no
        // further page is asked for.
        waitUntil("the end of the list", () -> f.loading);
        assertEquals(12, f.versions.size());

        // the package is gone from the server: a pull-down empties the list and shows the tip
        synchronized (server) {
            // Removes every version of the package, so the refreshed first page comes back empty.
            apps.removeIf(app -> "com.example.notes".equals(app.get("package_name")));
        }
        pull(f.swipeRefresh);
        waitUntil("the empty tip", () -> f.emptyTip.getVisibility() == View.VISIBLE);
        assertTrue(f.versions.isEmpty());
        assertEquals("版本列表为空", f.emptyTip.getText().toString());
    }
}
