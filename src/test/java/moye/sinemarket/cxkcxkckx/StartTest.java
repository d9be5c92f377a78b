/*
 * Follows the launch path from SplashActivity to a search result. The splash finishes and starts
 * MainActivity, whose pager has three pages. The home page fills its two app lists, the recent one
 * holding at most 10. The category page's first child is a search button that opens
 * SearchActivity. There a keyword and Enter bring up the single matching app.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import home.CategoryFragment;
import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.SearchActivity;
import moye.sinemarket.cxkcxkckx.activity.SplashActivity;
import ui.home.HomeFragment;

public class StartTest extends MarketTestBase {

    @Test
    public void splashOpensMainWithThreeTabsAndFilledHomeListsAndSearchOneTapAway() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts MainActivity only after finishing, so the intent is read after the
        // wait.
        waitUntil("the splash to open the main screen", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras it set reach the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, main.viewPager.getAdapter().getCount());
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        // Both lists must be filled and laid out, so their child counts equal their sizes.
        waitUntil("the home lists", () -> home.randomApps.size() > 0 && home.lastApps.size() > 0
                && home.randomAppList.getChildCount() == home.randomApps.size()
                && home.lastAppList.getChildCount() == home.lastApps.size());
        assertTrue(home.lastApps.size() <= 10);

        // search: one tap on the button atop the category tab, a keyword and Enter
        main.tabs.getChildAt(1).performClick();
        // The first child of the category page's root is the search button; isShown is true only
        // if it and all its ancestors are visible, so switching tabs put it on screen.
        View button = ((ViewGroup) ((CategoryFragment) main.fragments.get(1)).getView()).getChildAt(0);
        assertTrue(button.isShown());
        button.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        search.searchInput.setText("weather");
        // Only a key-down Enter is sent, which is enough to start the search.
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the matching app", () -> search.recyclerView.getChildCount() == 1);
        assertEquals("Weather 天气", search.items.get(0).appName);
    }
}
