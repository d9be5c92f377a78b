/*
 * Robolectric tests of three information screens, each built through its lifecycle with setup()
 * and checked through its views, started intents and toasts. The about screen gets its versions
 * from the local MarketServer, so its checks poll with waitUntil. That polling also advances the
 * main looper's clock, which drives the loading ticker. The image screen also fetches from that
 * server, while the dialog screen only reads its intent extras.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import moye.sinemarket.cxkcxkckx.activity.AboutActivity;
import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.ImageActivity;

public class InfoScreensTest extends MarketTestBase {

    /**
     * Explicit intent aimed at class c inside the test application; the tests attach extras to it.
     */
    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void aboutLoadsVersionsTicksWhileLoadingAndChecksOnCardClick() {
        ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity a = c.get();
        TextView version = a.findViewById(R.id.version);
        assertEquals(View.GONE, a.findViewById(R.id.alpha_tip).getVisibility());
        // Polls because both versions arrive asynchronously from the server, and the expected text
        // is what the seeded data yields.
        waitUntil("the versions", () -> version.getText().toString().equals("当前版本：1.0.0(20241123)\n最新版本：1.0.0(20241123)"));
        a.findViewById(R.id.about_card).performClick();
        waitUntil("the latest-version toast", () -> "已是最新版本".equals(lastToast()));

        // while a load is pending, each tick adds a dot up to three, then starts over
        a.cancelled = false;
        // With cancelled cleared, setting the loading text by hand restarts the ticker. The first
        // tick shows the bare text and the next adds one dot, so the two waits below must run in
        // this order.
        version.setText("加载中...");
        waitUntil("a tick", () -> version.getText().toString().equals("加载中"));
        waitUntil("the next tick", () -> version.getText().toString().equals("加载中."));
        // Destroying the activity must cancel its timer: java.util.Timer throws
        // IllegalStateException when scheduling on a cancelled timer, which the assertion relies
        // on.
        c.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> a.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void dialogShowsItsTextsAndCloses() {
        // The title, subtitle and content extras go straight into the three text views checked
        // below.
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, intent(DialogActivity.class)
                .putExtra("title", "提示").putExtra("subtitle", "副标题").putExtra("content", "正文")).setup().get();
        assertEquals("提示", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("副标题", ((TextView) d.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("正文", ((TextView) d.findViewById(R.id.content)).getText().toString());
        d.findViewById(R.id.close_btn).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void imageClosesWithoutUrlElseShowsIt() {
        // Without an img_url extra the activity finishes during setup itself, before any loading.
        assertTrue(Robolectric.buildActivity(ImageActivity.class).setup().get().isFinishing());
        ImageActivity i = Robolectric.buildActivity(ImageActivity.class, intent(ImageActivity.class)
                .putExtra("img_url", BASE + "file/shot.png")).setup().get();
        assertFalse(i.isFinishing());
        PhotoView photo = i.findViewById(R.id.photoView);
        waitUntil("the image", () -> photo.getDrawable() != null);
        // The maximum zoom the activity sets on the PhotoView, compared exactly with a delta of 0.
        assertEquals(6.25f, photo.getMaximumScale(), 0);
    }
}
