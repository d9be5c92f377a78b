/*
 * Tests DownloadActivity: a file is saved under SineMarket in the public Downloads folder while
 * its progress shows, then an install intent is offered, and the file may be auto-deleted when a
 * package broadcast arrives. file gives the path where a named download is expected. download
 * builds the screen straight from "title", "url" and "filename" extras, and setup starts the
 * transfer. shortServer is a raw loopback socket server that sends only part of an announced body,
 * so that a broken or abandoned transfer can be checked for leftover files.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.support.Prefs;
import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppDownloadListActivity;

public class DownloadTest extends MarketTestBase {

    static File file(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SineMarket"), name);
    }

    static String text(DownloadActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ActivityController<DownloadActivity> download(String url, String fileName) {
        return Robolectric.buildActivity(DownloadActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("title", "Notes").putExtra("url", url).putExtra("filename", fileName)).setup();
    }

    @Test
    public void routeDownloadsTheApkThenInstallsAndAutoDeletes() {
        AppDownloadListActivity list = Robolectric.buildActivity(AppDownloadListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppDownloadListActivity.class).putExtra("appid", 3)).setup().get();
        // recyclerView is checked for null first because it is set only after the route list
        // loads; app 3 has two routes.
        waitUntil("the routes", () -> list.recyclerView != null && list.recyclerView.getChildCount() == 2);
        list.recyclerView.getChildAt(0).performClick();
        Intent start = shadowOf(list).getNextStartedActivity();
        assertTrue(start.getStringExtra("url").endsWith("file/com.example.notes_3.apk"));
        // The subtitle is the version, two spaces, then the route's name.
        assertEquals("1.2(3)  主线路", start.getStringExtra("subtitle"));

        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class, start).setup();
        DownloadActivity a = c.get();
        waitUntil("the download to finish", () -> a.findViewById(R.id.install_btn).getVisibility() == View.VISIBLE);
        // The saved name is the app name, an underscore, the version code and ".apk".
        File apk = file("Notes 笔记_3.apk");
        // 64 * 1024 is 65536 bytes, matching the 66 KB size shown on the detail screen.
        assertTrue(apk.length() > 64 * 1024);
        assertEquals("下载完成", text(a, R.id.progress));
        assertTrue(text(a, R.id.url).contains(apk.getPath()));
        // A long click on the path copies the bare file path to the clipboard.
        assertTrue(a.findViewById(R.id.url).performLongClick());
        assertEquals(apk.getPath(), a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.install_btn).performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // installed with the setting off: the file stays; with it on: the file goes
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        waitUntil("the install to be seen", () -> text(a, R.id.progress).equals("安装完成"));
        assertTrue(apk.exists());
        Prefs.setBoolean("pref_auto_delete_apk", true);
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.notes")));
        waitUntil("the auto delete", () -> !apk.exists());
        assertEquals("安装包已自动删除", text(a, R.id.url));
        assertEquals(View.GONE, a.findViewById(R.id.install_btn).getVisibility());
        a.findViewById(R.id.exit_btn).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void aNameOutsideTheFolderIsRefused() {
        // A name reaching outside the folder through "../" closes the screen during setup.
        assertTrue(download(BASE + "file/x.apk", "../escape.apk").get().isFinishing());
        // no file name at all: the screen closes, and leaving it deletes nothing
        ActivityController<DownloadActivity> none = download(BASE + "file/x.apk", null);
        assertTrue(none.get().isFinishing());
        none.pause().stop().destroy();
    }

    /** Answers one request with 4096 of the 100000 bytes it announces, then holds until cut. */
    static String shortServer(CountDownLatch cut) throws Exception {
        // Port 0 picks a free port, the backlog is 1, and only the loopback address is bound.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Try-with-resources closes both sockets when the thread ends, which cuts the
            // connection short of the announced length.
            try (ServerSocket ss = server; Socket s = ss.accept()) {
                // One read consumes the request, which is not parsed.
                s.getInputStream().read(new byte[8192]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                // 4096 of the 100000 announced bytes is 4.096 percent, shown as 4%.
                s.getOutputStream().write(new byte[4096]);
                // Holds the connection open until the latch opens, or for at most 10 seconds.
                cut.await(10, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/cut.apk";
    }

    @Test
    public void aDownloadCutShortLeavesNoFile() throws Exception {
        // the connection ends early: the failure shows and the part file is deleted
        CountDownLatch cut = new CountDownLatch(1);
        ActivityController<DownloadActivity> c = download(shortServer(cut), "cut.apk");
        DownloadActivity a = c.get();
        File part = file("cut.apk");
        waitUntil("the progress tick", () -> text(a, R.id.progress).equals("进度：4%"));
        assertEquals(4, a.progressBar.getProgress());
        assertTrue(part.exists());
        // Opening the latch lets the server thread end and close the socket, so the body stops
        // short.
        cut.countDown();
        waitUntil("the failure", () -> text(a, R.id.progress).startsWith("下载失败"));
        assertFalse(part.exists());
        assertEquals("下载失败", lastToast());
        c.pause().stop().destroy();

        // the user leaves mid-way: the exit button closes and the unfinished file is deleted
        CountDownLatch hold = new CountDownLatch(1);
        ActivityController<DownloadActivity> c2 = download(shortServer(hold), "left.apk");
        File left = file("left.apk");
        // Waits until all 4096 sent bytes are on disk before the user leaves.
        waitUntil("the part file", () -> left.length() == 4096);
        c2.get().findViewById(R.id.exit_btn).performClick();
        assertTrue(c2.get().isFinishing());
        c2.pause().stop().destroy();
        assertFalse(left.exists());
        // Releases the second server thread so it does not wait the full 10 seconds.
        hold.countDown();
    }
}
