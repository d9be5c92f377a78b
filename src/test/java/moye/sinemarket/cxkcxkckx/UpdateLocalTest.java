/*
 * Tests the update list and the local APK list, with installed packages and archive info set on
 * Robolectric's shadow package manager. Clicking a row opens a BaseDialogFragment whose buttons
 * start screens, ignore a version, or install or delete a file; click() runs the row click, the
 * button click and the check that the dialog closed in one go. Ignored versions are kept as a JSON
 * array under the Prefs key data_appupdate_ignore, and MarketApi.countUpdates must agree with what
 * the list shows.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.dialog.BaseDialogFragment;
import app.market.MarketApi;
import app.support.Prefs;
import moye.sinemarket.cxkcxkckx.activity.LocalActivity;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppDownloadListActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;

public class UpdateLocalTest extends MarketTestBase {

    /**
     * Fills only what the screens read: the package name on both the info and its ApplicationInfo,
     * plus the int versionCode and versionName.
     */
    static PackageInfo pkg(String name, int code, String version) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.versionCode = code;
        p.versionName = version;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        return p;
    }

    static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    static View dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof BaseDialogFragment) return f.getView();
        return null;
    }

    /** Clicks a row, then a button of its dialog, which closes; a screen given is opened for app 3. */
    static Intent click(FragmentActivity a, View row, int button, Class<?> screen) {
        row.performClick();
        dialog(a).findViewById(button).performClick();
        assertNull(dialog(a));
        Intent i = shadowOf(a).getNextStartedActivity();
        // Class name and appid are joined so that one assertEquals checks both; with screen null
        // nothing is checked, and the returned intent may be null.
        if (screen != null) assertEquals(screen.getName() + 3, i.getComponent().getClassName() + i.getIntExtra("appid", 0));
        return i;
    }

    static int shown(UpdateListActivity u, int id) {
        return u.findViewById(id).getVisibility();
    }

    @Test
    public void updateListShowsInstalledUpdatesAndItsDialogOpensDownloadsAndIgnores() {
        pm().installPackage(pkg("com.example.notes", 1, "1.0"));
        pm().installPackage(pkg("com.example.weather", 10, "2.0"));
        UpdateListActivity u = Robolectric.buildActivity(UpdateListActivity.class).setup().get();
        RecyclerView list = u.recyclerView;
        // Rows arrive asynchronously; both installed packages are expected to have newer market
        // versions, which gives two rows.
        waitUntil("the updates", () -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, shown(u, R.id.empty_tip2));
        assertEquals(View.GONE, shown(u, R.id.empty_tip));
        View notes = list.getChildAt(0);
        // Row order is not fixed, so the notes row is picked by its name.
        if (!"Notes 笔记".equals(BrowseTest.text(notes, R.id.appName))) notes = list.getChildAt(1);
        // Each row reads installed name(code) -> market name(code); notes is installed as 1.0 with
        // code 1, and the market is expected to offer 1.2 with code 3.
        assertEquals("1.0(1) -> 1.2(3)", BrowseTest.text(notes, R.id.appDescribe));

        notes.performClick();
        assertEquals("Notes 笔记", BrowseTest.text(dialog(u), R.id.title));
        assertEquals("1.0(1) -> 1.2(3)", BrowseTest.text(dialog(u), R.id.desc));
        dialog(u).findViewById(R.id.root).performClick();
        // Each click() opens the dialog again from the same row; info and download are both
        // expected to open appid 3.
        click(u, notes, R.id.info_btn, AppInfoActivity.class);
        click(u, notes, R.id.download_btn, AppDownloadListActivity.class);
        // Ignore starts no screen; it shows a toast, adds a row to the ignored list (which hides
        // empty_tip2) and drops notes from the update list.
        click(u, notes, R.id.ignore_btn, null);
        assertEquals("已忽略此版本", lastToast());
        LinearLayout ignored = u.findViewById(R.id.linearLayout);
        assertEquals(1, ignored.getChildCount());
        assertEquals("1.0(1) -> 1.2(3)  (点击移除)", BrowseTest.text(ignored.getChildAt(0), R.id.appDescribe));
        assertEquals(View.GONE, shown(u, R.id.empty_tip2));
        // The update list is rebuilt asynchronously, so both the backing list and the RecyclerView
        // must hold one item before Weather is checked.
        waitUntil("the list without it", () -> u.updateItems.size() == 1 && list.getChildCount() == 1
                && list.getVisibility() == View.VISIBLE);
        assertEquals("Weather 天气", BrowseTest.text(list.getChildAt(0), R.id.appName));
    }

    @Test
    public void ignoredVersionIsNeitherCountedNorListedAndRemovingOneOfTwoKeepsTheOther() throws Exception {
        pm().installPackage(pkg("com.example.notes", 1, "1.0"));
        String entry = "{\"app_name\":\"Notes\",\"package_name\":\"com.example.notes\",\"version_name\":\"v%d\",\"version_code\":%d}";
        Prefs.putString("data_appupdate_ignore", "[" + String.format(entry, 2, 2) + "," + String.format(entry, 3, 3) + "]");
        // Code 3 is the market version for notes, so with it ignored nothing counts and the list
        // shows empty_tip.
        assertEquals(0, MarketApi.countUpdates(RuntimeEnvironment.getApplication()));
        UpdateListActivity u = Robolectric.buildActivity(UpdateListActivity.class).setup().get();
        waitUntil("the empty tip", () -> shown(u, R.id.empty_tip) == View.VISIBLE);
        assertEquals(View.GONE, shown(u, R.id.recyclerview));
        LinearLayout ignored = u.findViewById(R.id.linearLayout);
        assertEquals(2, ignored.getChildCount());

        // Rows follow the array order, so child 1 is the code 3 entry; clicking it removes that
        // entry from both the stored array and the layout.
        ignored.getChildAt(1).performClick();
        JSONArray kept = new JSONArray(Prefs.getString("data_appupdate_ignore", ""));
        assertEquals(1, kept.length());
        assertEquals(2, kept.getJSONObject(0).getInt("version_code"));
        assertEquals(1, ignored.getChildCount());
        assertEquals("v2  (点击移除)", BrowseTest.text(ignored.getChildAt(0), R.id.appDescribe));
        // Only the exact code hides an update: with just code 2 ignored, market code 3 over
        // installed code 1 is listed and counted again.
        waitUntil("the update listed", () -> u.recyclerView.getChildCount() == 1 && shown(u, R.id.empty_tip) == View.GONE);
        assertEquals(1, MarketApi.countUpdates(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void localApksListedWithoutOtherFilesInstallAndDeleteOrShowAFailedDelete() throws Exception {
        File apk = DownloadTest.file("notes.apk");
        apk.getParentFile().mkdirs();
        // Two bytes make no real archive; setPackageArchiveInfo supplies the package info for this
        // exact path, and readme.txt checks that non-APK files stay unlisted.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        Files.write(DownloadTest.file("readme.txt").toPath(), "not an apk".getBytes());
        PackageInfo info = pkg("com.example.notes", 3, "1.2");
        info.applicationInfo.nonLocalizedLabel = "Notes 笔记";
        pm().setPackageArchiveInfo(apk.getPath(), info);
        LocalActivity l = Robolectric.buildActivity(LocalActivity.class).setup().get();
        assertEquals(1, l.appList.getChildCount());
        View card = l.appList.getChildAt(0);
        assertEquals("Notes 笔记", BrowseTest.text(card, R.id.appName));
        assertEquals(apk.getPath(), BrowseTest.text(card, R.id.appDescribe));

        Intent install = click(l, card, R.id.install_btn, null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Deleting the file first makes the delete button fail, which must show a toast and keep
        // the card; once the file is rewritten, the second delete removes it and drops the card.
        apk.delete();
        click(l, card, R.id.del_btn, null);
        assertEquals("删除失败", lastToast());
        assertEquals(1, l.appList.getChildCount());
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        click(l, card, R.id.del_btn, null);
        assertFalse(apk.exists());
        assertEquals(0, l.appList.getChildCount());
    }
}
