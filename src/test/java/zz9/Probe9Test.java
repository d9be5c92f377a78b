package zz9;
import android.content.res.TypedArray;
import android.view.Window;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import app.support.Prefs;
import moye.sinemarket.cxkcxkckx.MarketTestBase;
import moye.sinemarket.cxkcxkckx.activity.HelpActivity;
public class Probe9Test extends MarketTestBase {
    void show(String w) {
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TypedArray a = h.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowSwipeToDismiss});
        TypedArray b = h.getWindow().getWindowStyle().getBoolean(0,false) ? null : null;
        System.out.println("PROBE " + w + " theme=" + a.getBoolean(0, false) + " has=" + a.hasValue(0) + " feature=" + h.getWindow().hasFeature(Window.FEATURE_SWIPE_TO_DISMISS)
            + " features=" + Integer.toBinaryString(h.getWindow().getAttributes().flags) + " uimode=" + h.getResources().getConfiguration().uiMode);
    }
    @Test @Config(qualifiers = "watch") public void watch() { show("watch-on"); Prefs.setBoolean("pref_swipe_to_dismiss", false); show("watch-off"); }
    @Test public void phone() { show("phone-on"); Prefs.setBoolean("pref_swipe_to_dismiss", false); show("phone-off"); }
}
