/*
 * Tests the home tab of MainActivity: the banner carousel and market tip, the notice card, the
 * update card, both refresh buttons and the tutorial overlay. Every HomeFragment is opened through
 * openHome, which records it so that @After can cancel its carousel timer. Otherwise the timer
 * would keep turning pages after the test ends. started drains the activity's started intents
 * until one for the wanted screen appears, because the home tab also starts other screens. The
 * server's data is edited before a home is opened, so that its first loads see the change.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model.AppInfo;
import app.support.Prefs;
import app.ui.adapter.BannerPagerAdapter;
import moye.sinemarket.cxkcxkckx.activity.LeaderboardActivity;
import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.NoticeActivity;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.view.CustomViewpager;
import ui.home.HomeFragment;

public class HomeTabTest extends MarketTestBase {

    /**
     * Fragments opened by this test, kept only so that stopCarousels can reach their timers.
     */
    private final List<HomeFragment> homes = new ArrayList<>();

    private HomeFragment openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        homes.add(home);
        return home;
    }

    /** Waits for a start of screen (other starts, e.g. the permission request, are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil("a start of " + screen.getSimpleName(), () -> {
            // Each poll pops every pending start and keeps the last one for the wanted screen; the
            // others are discarded.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void stopCarousels() {
        for (HomeFragment home : homes) {
            // The timer may be null if the carousel never started.
            if (home.carouselTimer != null) home.carouselTimer.cancel();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bannersTurnByTimerShowTheTipAndRunTheirActionsOnClick() {
        ((Map<String, Object>) data().get("market")).put("tip", "今晚服务器维护");
        HomeFragment home = openHome();
        CustomViewpager pager = home.getView().findViewById(R.id.banner_pager);
        waitUntil("the banners", () -> pager.getAdapter() instanceof BannerPagerAdapter);
        assertEquals(2, ((BannerPagerAdapter) pager.getAdapter()).banners.length());
        // The tip card is still hidden just after the banners are bound; it is checked again after
        // the timer's first turn.
        assertEquals(View.GONE, home.tipCard.getVisibility());

        waitUntil("a carousel turn", () -> pager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, home.tipCard.getVisibility());
        assertEquals("今晚服务器维护", text(home.tipCard, R.id.tip_text));

        // page 1 is the second banner, whose action is a toast
        pager.getChildAt(1).performClick();
        assertEquals("Notes 笔记已更新", lastToast());
    }

    @Test
    public void noticeCardShowsLoginPromptUnreadCountOrPlainTitle() throws Exception {
        HomeFragment guest = openHome();
        // contentEquals compares the characters, since the text can be a Spanned rather than a
        // String.
        waitUntil("the login prompt", () -> "请先登录".contentEquals(guest.noticeText.getText()));
        guest.noticeCard.performClick();
        started(guest.requireActivity(), LoginActivity.class);

        String token = login("bob", "bob123");
        HomeFragment bob = openHome();
        waitUntil("the unread count", () -> "[2个未读]通知中心".contentEquals(bob.noticeText.getText()));
        Spanned shown = (Spanned) bob.noticeText.getText();
        // "[2个未读]通知中心" is 10 characters long. One span covers 0 to 6, the bracketed count, in the
        // danger color; the other ends at 10, covering the title, in white.
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        for (ForegroundColorSpan span : spans) {
            boolean count = shown.getSpanStart(span) == 0;
            assertEquals(count ? 6 : 10, shown.getSpanEnd(span));
            assertEquals(bob.requireActivity().getColor(count ? R.color.danger : R.color.white), span.getForegroundColor());
        }
        bob.noticeCard.performClick();
        started(bob.requireActivity(), NoticeActivity.class);
        // Opening the notices sets the card back to the plain title without waiting.
        assertEquals("通知中心", bob.noticeText.getText().toString());

        get("notice/read?id=2", token);
        get("notice/read?id=3", token);
        HomeFragment allRead = openHome();
        waitUntil("the plain title", () -> "通知中心".contentEquals(allRead.noticeText.getText()));
        allRead.noticeCard.performClick();
        started(allRead.requireActivity(), NoticeActivity.class);
    }

    @Test
    public void updateCardCountsPendingUpdatesOpensTheListAndRechecksOnReturn() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        // Version code 1 is below the server's version of this package, so exactly one update is
        // pending.
        notes.versionCode = 1;
        notes.versionName = "1.0";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

        HomeFragment home = openHome();
        TextView update = home.updateCard.findViewById(R.id.update_text);
        waitUntil("the pending count", () -> "1个待更新".contentEquals(update.getText()));
        assertEquals(home.requireActivity().getColor(R.color.danger), update.getCurrentTextColor());
        home.updateCard.performClick();
        Intent list = started(home.requireActivity(), UpdateListActivity.class);

        // Removing the package before the result is returned makes the recheck find no pending
        // updates.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(notes.packageName);
        shadowOf(home.requireActivity()).receiveResult(list, Activity.RESULT_OK, null);
        waitUntil("the plain update card", () -> "更新列表".contentEquals(update.getText()));
        assertEquals(home.requireActivity().getColor(R.color.white), update.getCurrentTextColor());
    }

    @Test
    public void refreshButtonsReloadBothListsAndLeaderboardOpens() {
        HomeFragment home = openHome();
        waitUntil("the home lists", () -> filled(home));
        ArrayList<AppInfo> random = home.randomApps;
        ArrayList<AppInfo> last = home.lastApps;
        RecyclerView.Adapter random0 = home.randomAppList.getAdapter(), last0 = home.lastAppList.getAdapter(), random1, last1;
        // with the server held, each list is bound at once to an empty one, which no load fills later
        synchronized (serverLock()) {
            home.getView().findViewById(R.id.refresh_btn).performClick();
            home.getView().findViewById(R.id.refresh_btn2).performClick();
            waitUntil("the empty lists", () -> home.randomAppList.getAdapter() != random0 && home.lastAppList.getAdapter() != last0);
            random1 = home.randomAppList.getAdapter();
            last1 = home.lastAppList.getAdapter();
        }
        waitUntil("both lists reloaded", () -> home.randomApps != random && home.lastApps != last && filled(home));
        // Both adapters bound during the lock had no items, as the comment above expects.
        assertEquals(0, random1.getItemCount() + last1.getItemCount());

        home.getView().findViewById(R.id.leaderboard_btn).performClick();
        started(home.requireActivity(), LeaderboardActivity.class);
    }

    /**
     * Filled means both lists have items and every item has been laid out as a row.
     */
    private static boolean filled(HomeFragment home) {
        return home.randomApps.size() > 0 && home.lastApps.size() > 0
                && home.randomAppList.getChildCount() == home.randomApps.size()
                && home.lastAppList.getChildCount() == home.lastApps.size();
    }

    @Test
    public void tutorialHidesWhenTheHomeTabComesBackAndOnlyShowsOnce() {
        HomeFragment home = openHome();
        MainActivity main = (MainActivity) home.requireActivity();
        assertEquals(View.VISIBLE, home.tutorialView.getVisibility());
        // Leaving the home tab keeps the tutorial; only coming back to tab 0 hides it and records
        // the pref.
        main.viewPager.setCurrentItem(1);
        assertEquals(View.VISIBLE, home.tutorialView.getVisibility());
        main.viewPager.setCurrentItem(0);
        assertEquals(View.GONE, home.tutorialView.getVisibility());
        assertTrue(Prefs.getBoolean("tutorial_home", false));

        // A new home reads the stored pref, so the tutorial starts hidden.
        HomeFragment again = openHome();
        assertEquals(View.GONE, again.tutorialView.getVisibility());
    }
}
