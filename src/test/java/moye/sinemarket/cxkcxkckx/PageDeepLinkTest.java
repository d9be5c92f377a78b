/*
 * Robolectric tests of the page screen and of the deep links the splash screen handles. A page
 * opens from a home-screen button with its pageid. It loads its title, content, time, images and
 * apps from the MarketServer, and closes with a toast when the page is missing or unreadable. Deep
 * links are followed by starting the splash with an ACTION_VIEW intent and reading the activity it
 * started once it finished. Bare paths get the app's share_url prefix in follow, and each host's
 * expected screen and extras are then checked.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import moye.sinemarket.cxkcxkckx.activity.AppListActivity;
import moye.sinemarket.cxkcxkckx.activity.ImageActivity;
import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.PageActivity;
import moye.sinemarket.cxkcxkckx.activity.SplashActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;

/** Pages (PageActivity) and the deep links the splash screen opens. */
public class PageDeepLinkTest extends MarketTestBase {

    @Test
    public void buttonOpensPageWithTitleContentTimeAppsAndImages() {
        // Started first with pageid 2; its load runs alongside the rest and is checked only at the
        // end.
        PageActivity host = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("pageid", 2)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.button_list);
        // The home list shows the two seeded buttons once the server answers.
        waitUntil("the home buttons", () -> list.getChildCount() == 2);
        assertEquals("新手指南", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), open.getComponent().getClassName());
        ((ui.home.HomeFragment) main.fragments.get(0)).carouselTimer.cancel();

        // The intent the button started, pageid included, is reused to build the page screen.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, open).setup().get();
        ViewGroup images = page.findViewById(R.id.images_list);
        waitUntil("the page", () -> images.getChildCount() == 2);
        assertEquals("新手指南", page.getTitle().toString());
        assertEquals("这里是 SineMarket 的使用说明。", ((TextView) page.findViewById(R.id.content)).getText().toString());
        // The expected time is formatted with the same pattern and locale in the JVM's default
        // zone, so the check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(1725000000000L),
                ((TextView) page.findViewById(R.id.time)).getText().toString());
        RecyclerView apps = page.findViewById(R.id.app_list);
        waitUntil("its apps", () -> apps.getChildCount() == 2);
        assertEquals("Notes 笔记", ((TextView) apps.getChildAt(0).findViewById(R.id.appName)).getText().toString());

        // The second image opens the viewer with that image's URL in img_url.
        images.getChildAt(1).performClick();
        Intent image = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("img_url").endsWith("file/page_1_b.png"));

        // page 2 has no images: the image strip is hidden
        waitUntil("page 2", () -> host.getTitle().toString().equals("精选合集"));
        // The host's title is loaded by now, and with no images the strip is GONE.
        assertEquals(ViewGroup.GONE, host.findViewById(R.id.images_list).getVisibility());
    }

    @Test
    public void missingOrUnknownPageCloses() {
        // Without a pageid extra the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(PageActivity.class).setup().get().isFinishing());
        PageActivity page = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("pageid", 99)).setup().get();
        // An unknown id closes only after the server answers, hence the wait.
        waitUntil("the unknown page to close", page::isFinishing);
        // a page the app cannot read closes too, with a word of it
        ProfileTest.row("pages", 2).remove("title");
        // Page 2 lost its title in the live data above, so the app fails to read it.
        PageActivity broken = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("pageid", 2)).setup().get();
        waitUntil("the unreadable page to close", broken::isFinishing);
        assertEquals("加载失败", lastToast());
    }

    /** The screen the splash opens for this link, or null when it opens none. */
    static Intent follow(String link) {
        // A link containing a colon is parsed whole; any other gets share_url prepended, so
        // "app/42" becomes share_url + "app/42".
        Uri uri = Uri.parse(link.contains(":") ? link : RuntimeEnvironment.getApplication().getString(R.string.share_url) + link);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The splash always finishes, whether or not it opened a screen.
        waitUntil("the splash to close for " + link, splash::isFinishing);
        // Null when the splash started no activity.
        return shadowOf(splash).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names, since the started intent names its target by component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachDeepLinkHostOpensItsScreen() {
        Intent app = follow("app/42");
        assertOpens(AppInfoActivity.class, app);
        assertEquals(42, app.getIntExtra("appid", -1));
        Intent reply = follow("reply/1");
        assertOpens(ReplyInfoActivity.class, reply);
        assertEquals(1, reply.getIntExtra("fatherid", -1));
        Intent page = follow("page/2");
        assertOpens(PageActivity.class, page);
        assertEquals(2, page.getIntExtra("pageid", -1));
        Intent tag = follow("tag/3");
        assertOpens(AppListActivity.class, tag);
        // A tag link opens the app list with type 0 and the tag id as a string keyword.
        assertEquals(0, tag.getIntExtra("type", -1));
        assertEquals("3", tag.getStringExtra("keyword"));
        assertOpens(LoginHistoryActivity.class, follow("login_history"));
        assertOpens(LoginActivity.class, follow("login"));
        // An unknown host falls back to the main screen, as "start" does.
        assertOpens(MainActivity.class, follow("start"));
        assertOpens(MainActivity.class, follow("nowhere/7"));

        // a path that is no number, or a link without a host: the splash closes and opens nothing
        assertNull(follow("app/abc"));
        // "sinemarket:app" contains a colon, so it is parsed as is and has no host.
        assertNull(follow("sinemarket:app"));
    }
}
