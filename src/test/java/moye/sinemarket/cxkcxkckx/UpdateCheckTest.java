/*
 * Opens MainActivity on market data edited in place beforehand and follows what it starts. One
 * test sets a newer latest version and follows MainActivity into NewVersionActivity and then
 * DownloadActivity until the download completes. The other test puts market actions and checks
 * which of them reach the user as a toast or a dialog. openMain serves both tests and stops the
 * home carousel timer first.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.NewVersionActivity;
import ui.home.HomeFragment;

public class UpdateCheckTest extends MarketTestBase {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> market() {
        return (Map<String, Object>) data().get("market");
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        // the banners' carousel timer would keep ticking after the test
        waitUntil("the banners", () -> home.carouselTimer != null);
        home.carouselTimer.cancel();
        return main;
    }

    @Test
    public void newerVersionOpensTheNewVersionScreenWhichDownloadsIt() {
        @SuppressWarnings("unchecked")
        Map<String, Object> latest = (Map<String, Object>) market().get("latest");
        // The new version screen is expected to show these as name(code), here "1.1.0(20250101)".
        latest.put("version_code", 20250101L);
        latest.put("version_name", "1.1.0");
        latest.put("update_log", "修复若干问题");
        // {host} is expected to become BASE, and the filename extra to be the part after the last
        // slash.
        latest.put("download_url", "{host}file/SineMarket_20250101.apk");
        MainActivity main = openMain();
        Intent found = HomeTabTest.started(main, NewVersionActivity.class);

        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, found).setup().get();
        assertEquals("1.1.0(20250101)", ((TextView) screen.findViewById(R.id.version)).getText().toString());
        assertEquals("更新日志：\n修复若干问题", ((TextView) screen.findViewById(R.id.update_log)).getText().toString());
        screen.findViewById(R.id.download_btn).performClick();
        Intent download = HomeTabTest.started(screen, DownloadActivity.class);
        // The download button both starts DownloadActivity and finishes this screen.
        assertTrue(screen.isFinishing());
        assertEquals(BASE + "file/SineMarket_20250101.apk", download.getStringExtra("url"));
        assertEquals("SineMarket_20250101.apk", download.getStringExtra("filename"));

        DownloadActivity downloading = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        // Completion is polled, and the download timer is then cancelled so it does not outlive
        // the test.
        waitUntil("the new version downloaded", () -> downloading.completed);
        downloading.timer.cancel();
    }

    @Test
    public void marketActionsRunInOrderSkippingMalformedOnes() {
        // The first dialog lacks a message and the third action has an unknown type; both are
        // expected to be dropped, while the toast and the last dialog still run.
        market().put("actions", List.of(
                Map.of("type", "dialog", "title", "无正文"),
                Map.of("type", "toast", "message", "欢迎回来"),
                Map.of("type", "unknown"),
                Map.of("type", "dialog", "title", "维护通知", "message", "今晚维护")));
        openMain();
        waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("欢迎回来", lastToast());
        // Exactly one shown dialog proves that the dialog without a message was skipped rather
        // than shown empty.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维护通知", shadowOf(dialog).getTitle().toString());
        assertEquals("今晚维护", shadowOf(dialog).getMessage().toString());
    }
}
