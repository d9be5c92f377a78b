/*
 * Covers browsing: the category tab and the tag app list it opens, search, and the leaderboard's
 * three tabs. Each screen loads from the shared server asynchronously, so every step waits with
 * waitUntil before it asserts. drag feeds a real touch gesture to a RecyclerView so that the
 * screens' own scroll handling decides when to fetch the next page. Setting "page_size" small
 * splits the few sample apps into several pages. Assertions on page, loading, endReached and items
 * read the screens' paging state directly.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import home.CategoryFragment;
import moye.sinemarket.cxkcxkckx.activity.AppListActivity;
import moye.sinemarket.cxkcxkckx.activity.LeaderboardActivity;
import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;
import rank.RankFragment;

/** Category tab, app list by tag, search and the leaderboard. */
public class BrowseTest extends MarketTestBase {

    /** A long finger drag upwards over the list, to its bottom, as the user pulls for more. */
    static void drag(RecyclerView list) {
        // All events share the down time t, and their event times rise with each step so the
        // gesture reads as one continuous move.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // in small steps, as a finger moves: many scroll callbacks before any page arrives
        for (int y = 380; y >= -3000; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3500, MotionEvent.ACTION_UP, 10, -3000, 0));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts laid-out rows, so position equals the adapter position only while the
     * first row is on screen.
     */
    static Intent clickRow(Activity host, RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void categoryTabOpensTagListThatPagesToItsEndAndRefreshes() {
        server.data().put("page_size", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryFragment category = (CategoryFragment) main.fragments.get(1);
        // Four tags are expected on the category tab.
        waitUntil("the tags", () -> category.recyclerView.getChildCount() == 4);
        assertEquals("工具", text(category.recyclerView.getChildAt(0), R.id.tagName));

        Intent open = clickRow(main, category.recyclerView, 0);
        assertEquals(AppListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("type", -1));
        // The tag list is opened with type 0 and the tag's id as a string keyword.
        assertEquals("1", open.getStringExtra("keyword"));

        // tag 1 holds four packages: two pages of two, then an empty page ends the paging
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, open).setup().get();
        waitUntil("page 1", () -> list.recyclerView.getChildCount() == 2);
        drag(list.recyclerView);
        waitUntil("page 2", () -> list.recyclerView.getChildCount() == 4 && !list.loading);
        drag(list.recyclerView);
        // The third drag fetches an empty page, which sets endReached. The fourth drag below must
        // then start nothing, so loading stays false and the four items are kept.
        waitUntil("the empty page", () -> list.endReached);
        drag(list.recyclerView);
        assertFalse(list.loading);
        assertEquals(4, list.items.size());

        // a pull-down starts again from page 1 and sees the server's new state
        ((List<Object>) firstApp("Todo 待办").get("tags")).remove(Long.valueOf(1));
        pull(list.swipeRefresh);
        // After the refresh the first page holds two items and the next drag adds the one left,
        // giving three rows.
        waitUntil("the refreshed page", () -> !list.swipeRefresh.isRefreshing() && list.items.size() == 2);
        drag(list.recyclerView);
        waitUntil("the refreshed page 2", () -> list.recyclerView.getChildCount() == 3);
        // page holds the number of the next page to ask for: two pages are loaded, so it is 3.
        assertEquals(3, list.page);

        // an app card opens its detail screen
        Intent info = clickRow(list, list.recyclerView, 0);
        assertEquals(AppInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(list.items.get(0).id, info.getIntExtra("appid", -1));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> firstApp(String name) {
        // Linear scan of the server's apps; a missing name fails the test with that name as the
        // message.
        for (Map<String, Object> app : (List<Map<String, Object>>) server.data().get("apps")) {
            if (name.equals(app.get("app_name"))) return app;
        }
        throw new AssertionError(name);
    }

    @Test
    public void appListWithoutTypeOrKeywordCloses() {
        // Both the "type" and "keyword" extras are required; without either one the list closes
        // during setup.
        Intent noType = new Intent().putExtra("keyword", "1");
        assertTrue(Robolectric.buildActivity(AppListActivity.class, noType).setup().get().isFinishing());
        Intent noKeyword = new Intent().putExtra("type", 0);
        assertTrue(Robolectric.buildActivity(AppListActivity.class, noKeyword).setup().get().isFinishing());
    }

    @Test
    public void searchByEnterAndIconPagesAndRefreshesFromPageOne() {
        server.data().put("page_size", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View progress = search.findViewById(R.id.progress);

        // an empty keyword sends nothing, by key or by scrolling
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        drag(search.recyclerView);
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        // Nothing was sent, so the page counter is still at 1.
        assertEquals(1, search.page);

        // "o" is in four names: Notes, Calculator, Clock, Todo
        search.searchInput.setText("o");
        // true shows that the input's handler consumed the Enter key.
        assertTrue(search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        waitUntil("page 1", () -> search.recyclerView.getChildCount() == 2 && progress.getVisibility() != View.VISIBLE);
        drag(search.recyclerView);
        waitUntil("page 2", () -> search.recyclerView.getChildCount() == 4 && progress.getVisibility() != View.VISIBLE);
        drag(search.recyclerView);
        // The third drag returns the empty page, which leaves loading set, so the next drag adds
        // nothing.
        waitUntil("the empty page", () -> search.loading);
        drag(search.recyclerView);
        assertEquals(4, search.items.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(search.items.get(i).appName.toLowerCase().contains("o"));
        }

        pull(search.swipeRefresh);
        waitUntil("the refreshed page 1", () -> !search.swipeRefresh.isRefreshing() && search.recyclerView.getChildCount() == 2);
        // After the refresh only page 1 is loaded, so the next page to ask for is 2.
        assertEquals(2, search.page);

        // the icon searches the new keyword from page 1
        search.searchInput.setText("weather");
        // The search icon starts again from page 1 with the new keyword, so the result replaces
        // the old list instead of extending it.
        search.findViewById(R.id.edittext_icon).performClick();
        waitUntil("the new result", () -> search.recyclerView.getChildCount() == 1);
        assertEquals("Weather 天气", search.items.get(0).appName);
        assertEquals(5, search.items.get(0).id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneDragPastThePageEndLoadsTheNextPageOnce() {
        server.data().put("page_size", 5);
        List<Map<String, Object>> apps = (List<Map<String, Object>>) server.data().get("apps");
        synchronized (server) {
            // Twelve copies with new ids 201 to 212 and matching names split into pages of 5, 5
            // and 2, followed by an empty page.
            for (int i = 1; i <= 12; i++) {
                Map<String, Object> copy = new LinkedHashMap<>(apps.get(0));
                copy.put("id", 200 + i);
                copy.put("package_name", "com.example.quokka" + i);
                copy.put("app_name", "Quokka Pocket " + i);
                apps.add(copy);
            }
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.searchInput.setText("quokka");
        search.findViewById(R.id.edittext_icon).performClick();
        waitUntil("page 1", () -> search.items.size() == 5 && !search.loading);
        // The expected counts after each drag are 10, 12 and then 12 again, since the third drag
        // gets the empty page.
        for (int expected : new int[] {10, 12, 12}) {
            drag(search.recyclerView);
            waitUntil("the next page", () -> search.items.size() >= expected
                    && search.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        }
        // the empty page marks the end
        assertTrue(search.loading);
        // Twelve distinct ids in twelve items show that no page was added twice, despite the 170
        // scroll callbacks of each drag.
        assertEquals(12, search.items.stream().map(app -> app.id).distinct().count());
        assertEquals(12, search.items.size());
    }

    @Test
    public void leaderboardShowsAppsByTimeAndDownloadsAndUsersByUploads() {
        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        RankFragment<?> time = (RankFragment<?>) board.fragments.get(0);
        RankFragment<?> downloads = (RankFragment<?>) board.fragments.get(1);
        RankFragment<?> uploads = (RankFragment<?>) board.fragments.get(2);
        // The time and download tabs list nine apps each, and the upload tab lists four users.
        waitUntil("the three tabs", () -> time.recyclerView.getChildCount() == 9
                && downloads.recyclerView.getChildCount() == 9 && uploads.recyclerView.getChildCount() == 4);

        assertEquals("Future 未来", text(time.recyclerView.getChildAt(0), R.id.appName));
        assertEquals("Music 音乐", text(downloads.recyclerView.getChildAt(0), R.id.appName));
        // alice has uploaded four audited packages, admin three, bob two (his camera is unaudited)
        View top = uploads.recyclerView.getChildAt(0);
        // User rows reuse the appName view for the name and role, and the appDescribe view for the
        // upload count.
        assertEquals("alice  开发者", text(top, R.id.appName));
        assertEquals("上传应用：4 个", text(top, R.id.appDescribe));
        assertEquals("上传应用：2 个", text(uploads.recyclerView.getChildAt(2), R.id.appDescribe));

        Intent user = clickRow(board, uploads.recyclerView, 0);
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, user.getIntExtra("userid", -1));
        Intent app = clickRow(board, downloads.recyclerView, 0);
        assertEquals(AppInfoActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(7, app.getIntExtra("appid", -1));

        // nine listed packages fill page 1; the empty page 2 ends that tab's paging only
        drag(time.recyclerView);
        waitUntil("the end of the time board", () -> time.endReached && !time.loading);
        assertEquals(9, time.items.size());
        assertFalse(downloads.endReached);
    }
}
