/*
 * Tests the thread screen, ReplyInfoActivity, and the user's own replies, MyReplyActivity, with
 * the helpers of ReplyTest. thread() and mine() build the activity and wait until its data and its
 * bound rows agree. drag() imitates a user reaching the end of a list, which triggers loading the
 * next page. The tests check the header, the reload after a reply is sent and the paging flags
 * endReached, loading and noMore. They also check that pull-to-refresh starts again from the first
 * page, which dialog buttons each list shows, and that a delete refused by the server leaves the
 * row in place.
 */
package moye.sinemarket.cxkcxkckx;

import static moye.sinemarket.cxkcxkckx.ReplyTest.dialog;
import static moye.sinemarket.cxkcxkckx.ReplyTest.opened;
import static moye.sinemarket.cxkcxkckx.ReplyTest.reply;
import static moye.sinemarket.cxkcxkckx.ReplyTest.send;
import static moye.sinemarket.cxkcxkckx.ReplyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.SendReplyActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/** The thread screen (ReplyInfoActivity) and my replies (MyReplyActivity). */
public class ReplyThreadTest extends MarketTestBase {

    /**
     * Besides the rows, waits for father, the header reply, since the header and the list load
     * separately.
     */
    static ReplyInfoActivity thread(int id, int rows) {
        ReplyInfoActivity a = Robolectric.buildActivity(ReplyInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReplyInfoActivity.class).putExtra("fatherid", id)).setup().get();
        waitUntil(rows + " rows", () -> a.father != null && a.replies.size() == rows && a.recyclerView.getChildCount() == rows);
        return a;
    }

    static MyReplyActivity mine(int rows) {
        // Built without extras; the list belongs to whoever is logged in.
        MyReplyActivity a = Robolectric.buildActivity(MyReplyActivity.class).setup().get();
        waitUntil(rows + " rows", () -> a.replies.size() == rows && a.recyclerView.getChildCount() == rows);
        return a;
    }

    /** Scrolls to the last row and drags the list up, as a user reaching its end does. */
    static void drag(RecyclerView rv) {
        // Jumps to the last adapter position so the gesture happens at the end of the list.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Down at y 300, move to y 100, then up: a 200 px upward drag with events 10 ms apart, all
        // with the same down time t.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void threadShowsHeaderAndRepliesAndReloadsAfterReplying() throws Exception {
        login("bob", "bob123");
        ReplyInfoActivity a = thread(1, 2);
        View root = a.getWindow().getDecorView();
        // An own reply gets the " 我  " suffix, as in the app's reply list.
        assertEquals("bob 我  ", text(root, R.id.username));
        assertEquals("很好用，界面简洁！", text(root, R.id.content));
        assertEquals("设备：Xiaomi 13", text(root, R.id.describe));
        assertEquals("已推荐到首页", text(a.recyclerView.getChildAt(0), R.id.content));
        assertEquals("谢谢支持，会继续更新", text(a.recyclerView.getChildAt(1), R.id.content));
        // The header's avatar opens the page of the reply's author, user 3.
        assertEquals(3, opened(a.findViewById(R.id.avatar), UserInfoActivity.class).getIntExtra("userid", 0));

        // The thread's send button passes the thread's own id as fatherid.
        Intent write = opened(a.findViewById(R.id.send_reply_btn), SendReplyActivity.class);
        assertEquals(1, write.getIntExtra("fatherid", -1));
        SendReplyActivity s = send(write, "楼中楼");
        waitUntil("the send screen to close", s::isFinishing);
        // Handing the result back reloads the thread from 2 to 3 rows, with the newest first.
        shadowOf(a).receiveResult(write, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitUntil("the reloaded thread", () -> a.replies.size() == 3 && a.recyclerView.getChildCount() == 3);
        assertEquals("楼中楼", text(a.recyclerView.getChildAt(0), R.id.content));
    }

    @Test
    public void loggedOutThreadReplyAsksToLogIn() {
        ReplyInfoActivity a = thread(1, 2);
        // Logged out, the tap only shows a toast and starts no screen.
        a.findViewById(R.id.send_reply_btn).performClick();
        assertEquals("登录后才可评论", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void threadPagingStopsAtTheEndUntilRefreshed() throws Exception {
        String token = login("bob", "bob123");
        // 11 new replies plus the 2 seeded ones make 13: the first page shows 10, the first drag
        // adds 3, and the second gets an empty page and sets endReached.
        for (int i = 0; i < 11; i++) post("reply/send", "appid=0&fatherid=1&content=n" + i, token);
        ReplyInfoActivity a = thread(1, 10);
        drag(a.recyclerView);
        waitUntil("page 2", () -> a.replies.size() == 13 && a.recyclerView.getChildCount() == 13);
        drag(a.recyclerView);
        waitUntil("the empty page", () -> a.endReached && !a.loading);
        // A reply added after the end is not fetched by dragging: no request starts and the list
        // stays at 13.
        post("reply/send", "appid=0&fatherid=1&content=late", token);
        drag(a.recyclerView);
        assertFalse("no request past the end", a.loading);
        assertEquals(13, a.replies.size());

        // Refreshing clears endReached and reloads only the first page of 10, now headed by
        // "late".
        pull(a.swipeRefresh);
        waitUntil("the refreshed thread", () -> a.replies.size() == 10 && a.recyclerView.getChildCount() == 10 && !a.swipeRefresh.isRefreshing());
        assertFalse(a.endReached);
        assertEquals("late", text(a.recyclerView.getChildAt(0), R.id.content));
    }

    @Test
    public void myRepliesOpenTheParentPageOnceAndRefresh() throws Exception {
        // Shrinks the server's page size to 3 so that paging needs only a few replies.
        data().put("page_size", 3);
        // four older replies of bob's after the seeded one: pages of 3, 3, then the empty end
        addOlderCopies("replies", 0, 4);
        String token = login("bob", "bob123");
        // A sub-reply under reply 4 becomes bob's newest, so bob has 6 replies: pages of 3 and 3,
        // then an empty one.
        post("reply/send", "appid=0&fatherid=4&content=sub", token);
        MyReplyActivity a = mine(3);
        assertEquals("sub", text(a.recyclerView.getChildAt(0), R.id.content));
        assertTrue(text(a.recyclerView.getChildAt(0), R.id.username).endsWith(" 我  "));

        // In this list a plain tap opens the dialog: reply is hidden and the parent button is
        // shown.
        a.recyclerView.getChildAt(0).performClick();
        View d = dialog(a);
        assertEquals(View.GONE, d.findViewById(R.id.reply_btn).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.father_btn).getVisibility());
        // For a sub-reply the parent button opens its thread (fatherid 4); for a top-level reply
        // it opens the app's page (appid 3).
        assertEquals(4, opened(d.findViewById(R.id.father_btn), ReplyInfoActivity.class).getIntExtra("fatherid", 0));
        a.recyclerView.getChildAt(1).performClick();
        assertEquals(3, opened(dialog(a).findViewById(R.id.father_btn), AppInfoActivity.class).getIntExtra("appid", 0));

        BrowseTest.drag(a.recyclerView);
        // Also waits for refreshing to stop, so the second drag does not start while page 2 is
        // still loading.
        waitUntil("page 2", () -> a.replies.size() >= 6 && !a.refreshLayout.mRefreshing);
        BrowseTest.drag(a.recyclerView);
        waitUntil("the end", () -> a.noMore);
        // one drag, one page: each reply once
        assertEquals(6, a.replies.stream().map(reply -> reply.id).distinct().count());
        // The size as well as the distinct ids equal 6, so no page was appended twice.
        assertEquals(6, a.replies.size());

        post("reply/send", "appid=5&fatherid=0&content=newer", token);
        // After a refresh only the first page of 3 is shown, headed by the new reply.
        pull(a.refreshLayout);
        waitUntil("the refreshed list", () -> a.replies.size() == 3 && a.recyclerView.getChildCount() == 3 && !a.refreshLayout.isRefreshing());
        assertEquals("newer", text(a.recyclerView.getChildAt(0), R.id.content));
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheRow() throws Exception {
        login("bob", "bob123");
        MyReplyActivity a = mine(1);
        // another account took over the session meanwhile
        app.support.Prefs.putString("token", post("user/login", "username=alice&password=alice123", null)
                .getJSONObject("data").getString("token"));
        // The delete is sent with alice's token, so the server refuses it, and both the list and
        // the stored reply 1 stay.
        a.recyclerView.getChildAt(0).performClick();
        dialog(a).findViewById(R.id.del_btn).performClick();
        waitUntil("the server's refusal", () -> "只能删除自己的回复".equals(lastToast()));
        assertEquals(1, a.replies.size());
        assertEquals(1, a.recyclerView.getChildCount());
        assertNotNull(reply(1));
    }
}
