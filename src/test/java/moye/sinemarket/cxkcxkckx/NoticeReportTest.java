/*
 * Robolectric tests of the notice list and the user's report list, both paged RecyclerViews loaded
 * from the MarketServer. Each test lowers page_size in the server data before the activity starts.
 * It then drags the list to load further pages until an empty page ends the paging, and finally
 * pulls to refresh, expecting only the first page again. Row text is compared together with its
 * ForegroundColorSpan ranges through spans, which turns styling into a plain comparable string.
 * Paging and row helpers come from BrowseTest and ProfileTest.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReportActivity;

public class NoticeReportTest extends MarketTestBase {

    /** "text|colour-span start-end" of a row's view. */
    static String spans(View row, int id) {
        // Casts to Spanned, so the view must hold styled text; a plain String would make this
        // throw ClassCastException.
        Spanned s = (Spanned) ((TextView) row.findViewById(id)).getText();
        StringBuilder b = new StringBuilder(s.toString());
        // Each colour span is appended as |hex start-end; a span over the first four characters
        // gives "|<hex> 0-4". Several spans appear in getSpans order.
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class))
            b.append('|').append(Integer.toHexString(span.getForegroundColor())).append(' ')
                    .append(s.getSpanStart(span)).append('-').append(s.getSpanEnd(span));
        return b.toString();
    }

    @Test
    public void noticesPageMarkUnreadAndAClickShowsItAndRecordsTheRead() throws Exception {
        // Set before login and before the activity exists, so the very first request already pages
        // by 2.
        data().put("page_size", 2);
        login("bob", "bob123");
        NoticeActivity n = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = n.recyclerView;
        waitUntil("page 1", () -> list.getChildCount() == 2);
        assertEquals("[未读]新功能|ffe53935 0-4", spans(list.getChildAt(0), R.id.title));
        BrowseTest.drag(list);
        waitUntil("page 2", () -> list.getChildCount() == 3);
        assertEquals("欢迎", BrowseTest.text(list.getChildAt(2), R.id.title));
        BrowseTest.drag(list);
        waitUntil("the end", () -> n.loading);

        // The click opens the dialog with the notice's title and content and drops the unread
        // prefix from the row at once. The read itself reaches the server in the background, hence
        // the wait below.
        list.getChildAt(0).performClick();
        Intent shown = shadowOf(n).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("新功能", shown.getStringExtra("title"));
        assertEquals("现在可以回复评论了。", shown.getStringExtra("content"));
        assertEquals("新功能", BrowseTest.text(list.getChildAt(0), R.id.title));
        // Notice 3's read_by list on the server gains exactly one entry for bob.
        waitUntil("the read recorded", () -> ((List<?>) ProfileTest.row("notices", 3).get("read_by")).size() == 1);

        pull(n.swipeRefresh);
        // The reload is complete only when refreshing has stopped and just the first page of 2
        // items is shown again.
        waitUntil("the reload", () -> !n.swipeRefresh.mRefreshing && n.items.size() == 2 && list.getChildCount() == 2);
        assertEquals("新功能", BrowseTest.text(list.getChildAt(0), R.id.title));
        // The other notice keeps its unread prefix after the reload, so the read mark is kept per
        // notice.
        assertEquals("[未读]维护通知", BrowseTest.text(list.getChildAt(1), R.id.title));
    }

    @Test
    public void reportsPageWithStatusColoursAndARepliedOneTogglesOnClick() throws Exception {
        data().put("page_size", 3);
        // four older reports of bob's after the two seeded ones: pages of 3, 3, then the empty end
        addOlderCopies("reports", 1, 4);
        login("bob", "bob123");
        MyReportActivity r = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        RecyclerView list = r.recyclerView;
        waitUntil("page 1", () -> list.getChildCount() == 3);
        // Row 0 is the pending report: its status is coloured and it has no click listener, so
        // performClick returns false.
        View pending = list.getChildAt(0);
        assertEquals("举报回复：#5", BrowseTest.text(pending, R.id.title));
        assertEquals("无意义内容\n\n状态：待处理|ffe53935 7-13", spans(pending, R.id.content));
        assertFalse(pending.performClick());
        View replied = list.getChildAt(1);
        // The coloured range 8-20 covers the replied status together with its click hint.
        assertEquals("图标显示异常\n\n状态：已回复（点击查看）|ff3f8cff 8-20", spans(replied, R.id.content));
        String title = BrowseTest.text(replied, R.id.title), time = BrowseTest.text(replied, R.id.time);
        assertTrue(title, title.startsWith("举报应用："));
        // The first click swaps the row to the reply, changing title, content and time. The second
        // click below restores all three exactly.
        replied.performClick();
        assertEquals("(回复)" + title, BrowseTest.text(replied, R.id.title));
        assertEquals("已通知开发者修复\n\n（点击返回）", BrowseTest.text(replied, R.id.content));
        assertTrue(BrowseTest.text(replied, R.id.time).startsWith("回复时间："));
        replied.performClick();
        assertEquals(title, BrowseTest.text(replied, R.id.title));
        assertEquals("图标显示异常\n\n状态：已回复（点击查看）", BrowseTest.text(replied, R.id.content));
        assertEquals(time, BrowseTest.text(replied, R.id.time));
        // a row that showed a replied report, bound again to a pending one, loses the toggle
        RecyclerView.ViewHolder reused = list.getAdapter().onCreateViewHolder(list, 0);
        // Binding position 1 (replied) and then 0 (pending) to one holder proves that binding
        // removes the earlier click listener.
        list.getAdapter().onBindViewHolder(reused, 1);
        list.getAdapter().onBindViewHolder(reused, 0);
        assertFalse(reused.itemView.performClick());

        BrowseTest.drag(list);
        // 6 is the two seeded reports plus the four copies, reached with pages of 3 and 3.
        waitUntil("page 2", () -> r.reports.size() >= 6 && !r.refreshLayout.mRefreshing);
        BrowseTest.drag(list);
        waitUntil("the end", () -> r.noMore);
        // one drag, one page: each report once
        assertEquals(6, r.reports.stream().map(report -> report.id).distinct().count());
        assertEquals(6, r.reports.size());

        pull(r.refreshLayout);
        // After the pull, noMore is cleared, only the first 3 reports remain, and page reads 2, as
        // after the first load.
        waitUntil("the reload", () -> !r.noMore && r.reports.size() == 3 && list.getChildCount() == 3 && r.page == 2);
    }
}
