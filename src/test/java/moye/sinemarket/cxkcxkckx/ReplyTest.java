/*
 * Drives an app's replies end to end under Robolectric and checks both the screens and the
 * server's stored data returned by data(). tab() opens AppInfoActivity for app 3 and waits until
 * the replies page shows a given number of bound rows. The tests then click, long-click, send and
 * report, and check the views and the records. Sending goes through a real SendReplyActivity, and
 * its result is handed back to the list with receiveResult before the reload is awaited. Login
 * state decides which buttons appear. ReplyThreadTest imports the static helpers dialog, opened,
 * reply, send and text.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.detail.ReplyFragment;
import app.dialog.remote.ReplyDialogFragment;
import app.span.ColorSpan;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyReportActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.SendReplyActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/** Replies of an app (ReplyFragment), their rows and long-click dialog, sending and reporting. */
public class ReplyTest extends MarketTestBase {

    /** The replies tab of app 3 once its n rows show. */
    static ReplyFragment tab(int rows) {
        // setup() runs the activity through create, start and resume, so its own loading starts
        // before any wait.
        AppInfoActivity a = Robolectric.buildActivity(AppInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AppInfoActivity.class).putExtra("appid", 3)).setup().get();
        // Index 1 of pages is the replies tab; both the list and the fragment's view have to exist
        // before the fragment can be cast and read.
        waitUntil("the replies tab", () -> a.pages != null && ((Fragment) a.pages.get(1)).getView() != null);
        ReplyFragment f = (ReplyFragment) a.pages.get(1);
        // Both counts must match, so the rows are laid out and not only loaded; tab(2) waits for
        // two items and two child views.
        waitUntil(rows + " rows", () -> f.items.size() == rows && f.recyclerView.getChildCount() == rows);
        return f;
    }

    static String text(View root, int id) {
        // A missing id or a view that is not a TextView fails here with an exception rather than
        // an assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent opened(View v, Class<?> screen) {
        // performClick returns true only when a click listener handled the click, so a view
        // without a listener fails at once.
        assertTrue(v.performClick());
        // getNextStartedActivity removes the intent it returns, so each call checks and consumes
        // exactly one started screen.
        Intent next = shadowOf((Activity) v.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The long-click / click dialog now in the activity's fragment manager, or null. */
    static View dialog(FragmentActivity a) {
        // Only the first ReplyDialogFragment is taken; once the dialog is dismissed this returns
        // null, which the tests assert.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ReplyDialogFragment) return f.getView();
        return null;
    }

    static List<Map<String, Object>> replies() {
        // Unchecked cast of the server data's "replies" list, whose entries are maps of field name
        // to value.
        return (List<Map<String, Object>>) data().get("replies");
    }

    static Map<String, Object> reply(long id) {
        // Ids are compared through Number.longValue so that a stored Integer and a Long both
        // match.
        for (Map<String, Object> r : replies()) if (((Number) r.get("id")).longValue() == id) return r;
        return null;
    }

    /**
     * Returns right after the tap without waiting, so callers wait on isFinishing or on the tip
     * text themselves.
     */
    static SendReplyActivity send(Intent intent, String content) {
        SendReplyActivity s = Robolectric.buildActivity(SendReplyActivity.class, intent).setup().get();
        ((EditText) s.findViewById(R.id.content_edit)).setText(content);
        s.findViewById(R.id.send_btn).performClick();
        return s;
    }

    @Test
    public void appRepliesShowRefreshAndReloadAfterSending() throws Exception {
        // The token is kept to post replies straight to the server, behind the list's back.
        String token = login("bob", "bob123");
        ReplyFragment f = tab(2);
        View row = f.recyclerView.getChildAt(1);
        assertEquals("很好用，界面简洁！", text(row, R.id.content));
        // The time field starts with the sub-reply count line, then a newline and the date.
        assertTrue(text(row, R.id.time).startsWith("点击查看2个回复\n2024-11-"));

        // The new reply exists only on the server, so the list shows it after the pull-to-refresh,
        // as row 0 because the newest comes first.
        post("reply/send", "appid=3&fatherid=0&content=refreshed", token);
        pull(f.swipeRefresh);
        // Waiting for isRefreshing to be false as well makes sure the spinner was cleared after
        // the reload.
        waitUntil("the refreshed list", () -> f.items.size() == 3 && f.recyclerView.getChildCount() == 3 && !f.swipeRefresh.isRefreshing());
        assertEquals("refreshed", text(f.recyclerView.getChildAt(0), R.id.content));

        Intent write = opened(f.getView().findViewById(R.id.reply_btn), SendReplyActivity.class);
        assertEquals(3, write.getIntExtra("appid", -1));
        // The content holds & and =, and it later shows intact in row 0, so the form body keeps it
        // as one value.
        SendReplyActivity s = send(write, "a & b = c");
        waitUntil("the send screen to close", s::isFinishing);
        // Hands the send screen's result code and intent to the fragment's activity, which
        // triggers the reload from 3 to 4 rows.
        shadowOf(f.requireActivity()).receiveResult(write, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitUntil("the reloaded list", () -> f.items.size() == 4 && f.recyclerView.getChildCount() == 4);
        assertEquals("a & b = c", text(f.recyclerView.getChildAt(0), R.id.content));
    }

    @Test
    public void sendToAThreadAndServerRefusalShown() throws Exception {
        // Only fatherid is given, and no one is logged in yet.
        Intent toThread = new Intent(RuntimeEnvironment.getApplication(), SendReplyActivity.class).putExtra("fatherid", 4);
        SendReplyActivity refused = send(toThread, "hello");
        // The refusal is shown in tip_text on the same screen, which stays open.
        waitUntil("the server's message", () -> "请先登录".equals(text(refused.getWindow().getDecorView(), R.id.tip_text)));
        assertFalse(refused.isFinishing());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.tip_card).getVisibility());

        login("carol", "carol123");
        SendReplyActivity s = send(toThread, "回复线程");
        waitUntil("the send screen to close", s::isFinishing);
        assertEquals("发送成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The last stored reply is the one just sent; it carries appid 3 although the intent
        // carried none.
        Map<String, Object> sent = replies().get(replies().size() - 1);
        assertEquals("回复线程", sent.get("content"));
        assertEquals(4L, ((Number) sent.get("fatherid")).longValue());
        assertEquals(3L, ((Number) sent.get("appid")).longValue());
    }

    @Test
    public void rowsOpenUserThreadAndTheDialogReportsRepliesDeletes() throws Exception {
        login("bob", "bob123");
        ReplyFragment f = tab(2);
        FragmentActivity a = f.requireActivity();
        // Row 0 is another user's reply, and its avatar opens the page of user 1.
        assertEquals(1, opened(f.recyclerView.getChildAt(0).findViewById(R.id.avatar), UserInfoActivity.class).getIntExtra("userid", 0));
        View own = f.recyclerView.getChildAt(1);
        // Tapping bob's own row opens its thread with fatherid 1, the reply's id.
        assertEquals(1, opened(own, ReplyInfoActivity.class).getIntExtra("fatherid", 0));

        // another's reply: no delete
        f.recyclerView.getChildAt(0).performLongClick();
        // For another user's reply the dialog hides delete.
        assertEquals(View.GONE, dialog(a).findViewById(R.id.del_btn).getVisibility());
        // Tapping the dialog's root dismisses it.
        dialog(a).findViewById(R.id.root).performClick();
        assertNull(dialog(a));

        assertTrue(own.performLongClick());
        View d = dialog(a);
        assertEquals("bob的评论", text(d, R.id.title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.del_btn).getVisibility());
        // The parent button stays hidden in this list.
        assertEquals(View.GONE, d.findViewById(R.id.father_btn).getVisibility());
        // The report screen gets replyid 1 and the reply's content, and the dialog closes
        // afterwards.
        Intent report = opened(d.findViewById(R.id.report_btn), ReplyReportActivity.class);
        assertEquals(1, report.getIntExtra("replyid", 0));
        assertEquals("很好用，界面简洁！", report.getStringExtra("content"));
        assertNull(dialog(a));

        own.performLongClick();
        assertEquals(1, opened(dialog(a).findViewById(R.id.reply_btn), SendReplyActivity.class).getIntExtra("fatherid", 0));

        // Every dialog button dismisses the dialog, so each action needs a fresh long-click.
        own.performLongClick();
        dialog(a).findViewById(R.id.del_btn).performClick();
        // Deletion removes the row from both the data and the laid-out list, and the server no
        // longer holds reply 1.
        waitUntil("the row to go", () -> f.items.size() == 1 && f.recyclerView.getChildCount() == 1);
        assertEquals("删除成功", lastToast());
        assertNull(reply(1));
        assertEquals("希望增加导出功能", text(f.recyclerView.getChildAt(0), R.id.content));
    }

    @Test
    public void reportAReplyShowsRefusalThenSends() throws Exception {
        // Reply 5 is reported while logged out, so the first send is refused.
        ReplyReportActivity r = Robolectric.buildActivity(ReplyReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReplyReportActivity.class).putExtra("replyid", 5).putExtra("user_name", "carol").putExtra("content", "定位不准")).setup().get();
        assertEquals("定位不准", text(r.getWindow().getDecorView(), R.id.content));
        r.findViewById(R.id.send_btn).performClick();
        waitUntil("the refusal", () -> r.findViewById(R.id.tip_card).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", text(r.getWindow().getDecorView(), R.id.tip_text));
        // After the refusal the send button is enabled again and the screen stays open, so the
        // user can retry.
        assertTrue(r.findViewById(R.id.send_btn).isEnabled());
        assertFalse(r.isFinishing());

        // Login happens after the screen was built, and the second send still succeeds, so the
        // login state is read when sending.
        login("bob", "bob123");
        ((EditText) r.findViewById(R.id.content_edit)).setText("广告 & 刷屏");
        r.findViewById(R.id.send_btn).performClick();
        waitUntil("the report screen to close", r::isFinishing);
        assertEquals("举报成功", lastToast());
        // A report is stored with type "reply" and the reply's id as target_id.
        List<Map<String, Object>> reports = (List<Map<String, Object>>) data().get("reports");
        Map<String, Object> last = reports.get(reports.size() - 1);
        assertEquals("reply", last.get("type"));
        assertEquals(5L, ((Number) last.get("target_id")).longValue());
        assertEquals("广告 & 刷屏", last.get("content"));
    }

    @Test
    public void loggedOutHasNoReplyButtons() {
        // No login call, so the reply button is hidden.
        ReplyFragment f = tab(2);
        assertEquals(View.GONE, f.getView().findViewById(R.id.reply_btn).getVisibility());
        // Long-click still opens the dialog, but with reply and delete hidden.
        f.recyclerView.getChildAt(1).performLongClick();
        View d = dialog(f.requireActivity());
        assertEquals(View.GONE, d.findViewById(R.id.reply_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.del_btn).getVisibility());
    }

    @Test
    public void tagAndOwnReplySpans() throws Exception {
        login("admin", "admin123");
        ReplyFragment f = tab(2);
        TextView name = f.recyclerView.getChildAt(0).findViewById(R.id.username);
        // Admin's own row ends in a tag and the own-reply label, each padded with spaces: "admin"
        // fills 0..4, the tag 6..8 and the label 12 of 15 chars.
        assertEquals("admin 管理员   我  ", name.getText().toString());
        Spanned s = (Spanned) name.getText();
        ColorSpan[] spans = s.getSpans(0, s.length(), ColorSpan.class);
        assertEquals(2, spans.length);
        // Each row is start, end and background colour; 5..10 covers the space, the three tag
        // chars and a space, and 11..14 covers space, label, space.
        int[][] expected = {{5, 10, 0xFFBCBC58}, {11, 14, 0xFFBC5858}};
        // getSpans does not promise an order, so the spans are sorted by their start before
        // comparing.
        Arrays.sort(spans, (x, y) -> s.getSpanStart(x) - s.getSpanStart(y));
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], s.getSpanStart(spans[i]));
            assertEquals(expected[i][1], s.getSpanEnd(spans[i]));
            assertEquals(expected[i][2], spans[i].getBackgroundColor());
        }
        // Two RelativeSizeSpans are set as well.
        assertEquals(2, s.getSpans(0, s.length(), RelativeSizeSpan.class).length);
        TextView other = f.recyclerView.getChildAt(1).findViewById(R.id.username);
        // Another user's reply without a tag shows the bare name, with no spans text added.
        assertEquals("bob", other.getText().toString());
    }
}
