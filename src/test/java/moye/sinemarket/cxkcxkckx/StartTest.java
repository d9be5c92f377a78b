package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.SplashActivity;
import ui.home.HomeFragment;

public class StartTest extends MarketTestBase {

    @Test
    public void splashOpensMainWithThreeTabsAndFilledHomeLists() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to open the main screen", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, main.viewPager.getAdapter().getCount());
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitUntil("the home lists", () -> home.randomApps.size() > 0 && home.lastApps.size() > 0
                && home.randomAppList.getChildCount() == home.randomApps.size()
                && home.lastAppList.getChildCount() == home.lastApps.size());
        assertTrue(home.lastApps.size() <= 10);
    }
}
