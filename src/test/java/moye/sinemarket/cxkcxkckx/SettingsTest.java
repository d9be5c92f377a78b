/*
 * Checks that SettingsActivity reads its values from Prefs and saves them only when the screen is
 * left, through pause, stop and destroy on the ActivityController. Saving happens only when the UI
 * scale is a number from 0.1 to 10; otherwise nothing is saved and a toast names the problem. The
 * route choice is stored at once and decides the API address. The scale, round-screen, back-ban
 * and swipe-to-dismiss prefs are then checked on other screens. Tests seed Prefs with commit()
 * before building a screen.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.support.CloudCommandHandler;
import app.support.Prefs;
import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.HelpActivity;
import moye.sinemarket.cxkcxkckx.activity.SettingsActivity;

public class SettingsTest extends MarketTestBase {

    static ActivityController<SettingsActivity> open() {
        // Returns the controller rather than the activity so the test can drive the leaving
        // lifecycle later.
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    static CompoundButton sw(SettingsActivity s, int id) {
        return s.findViewById(id);
    }

    /** Opens Settings, types the scale, flips ban back, leaves; returns the toast. */
    static String leaveWith(String scale) {
        // Each call opens a fresh screen, so values typed earlier do not carry over.
        ActivityController<SettingsActivity> c = open();
        ((EditText) c.get().findViewById(R.id.ui_scale_input)).setText(scale);
        // Flipping ban back shows whether anything was saved: pref_ban_back ends true only if the
        // save went through.
        sw(c.get(), R.id.ban_back).performClick();
        // Leaving the screen runs the save, and the toast it shows is the result returned.
        c.pause().stop().destroy();
        return lastToast();
    }

    static boolean swipeToDismiss(HelpActivity h) {
        // Reads windowSwipeToDismiss from the activity's theme, and reads true when the attribute
        // is absent.
        return h.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowSwipeToDismiss}).getBoolean(0, true);
    }

    @Test
    public void loadsStoredValuesResetsTutorialAndSavesOnLeaving() {
        // commit() writes at once, so the screen built next reads these values when it is created.
        Prefs.prefs.edit().putFloat("ui_scale", 1.5f).putBoolean("pref_ban_back", true).putBoolean("pref_swipe_to_dismiss", false)
                .putBoolean("pref_auto_delete_apk", true).putBoolean("tutorial_home", true).commit();
        ActivityController<SettingsActivity> c = open();
        SettingsActivity s = c.get();
        assertEquals("1.5", ((EditText) s.findViewById(R.id.ui_scale_input)).getText().toString());
        int[] ids = {R.id.ban_back, R.id.round_screen, R.id.swipe_to_dismiss, R.id.auto_delete_apk};
        // Expected checked states: pref_round is not seeded, so round screen starts unchecked.
        boolean[] shown = {true, false, false, true};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], sw(s, ids[i]).isChecked());
            // Each switch is flipped, so the saved value must be the opposite of the value shown,
            // as checked after leaving.
            sw(s, ids[i]).performClick();
        }
        s.findViewById(R.id.reset_tutorial).performClick();
        assertEquals("教程已重置", lastToast());
        assertFalse(Prefs.getBoolean("tutorial_home", true));

        ((EditText) s.findViewById(R.id.ui_scale_input)).setText("10");
        c.pause().stop().destroy();
        assertEquals("设置已保存", lastToast());
        assertEquals(10f, Prefs.getUiScale(), 0);
        String[] keys = {"pref_ban_back", "pref_round", "pref_swipe_to_dismiss", "pref_auto_delete_apk"};
        // The default given is shown[i], so a key that was never written would fail against
        // !shown[i].
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], !shown[i], Prefs.getBoolean(keys[i], shown[i]));
    }

    @Test
    public void scaleOutOfBoundsOrNotANumberSavesNothing() {
        // 0.09 and 10.01 lie just outside the range 0.1..10, and an empty field is not a number.
        assertEquals("数值超出范围", leaveWith("0.09"));
        assertEquals("数值超出范围", leaveWith("10.01"));
        assertEquals("请输入正确的数值", leaveWith(""));
        // A rejected scale also drops the flipped ban back switch, so the whole save is skipped.
        assertEquals(1f, Prefs.getUiScale(), 0);
        assertFalse(Prefs.getBoolean("pref_ban_back", false));
        assertEquals("设置已保存", leaveWith("0.1"));
        assertEquals(0.1f, Prefs.getUiScale(), 0);
        assertTrue(Prefs.getBoolean("pref_ban_back", false));
    }

    @Test
    public void routeChoiceIsStoredAndGivesTheAddressUsed() {
        ActivityController<SettingsActivity> c = open();
        RadioGroup routes = c.get().findViewById(R.id.api_choose);
        assertEquals(2, routes.getChildCount());
        assertEquals("路线1", ((CompoundButton) routes.getChildAt(0)).getText().toString());
        assertEquals("备用路线1", ((CompoundButton) routes.getChildAt(1)).getText().toString());
        assertTrue(((CompoundButton) routes.getChildAt(0)).isChecked());
        // The route is stored when it is chosen, before leaving, and the address changes at once.
        routes.getChildAt(1).performClick();
        assertEquals("http://localhost:8787/", CloudCommandHandler.getApiAddress());
        c.pause().stop().destroy();
        // A reopened screen checks the stored route.
        routes = open().get().findViewById(R.id.api_choose);
        assertTrue(((CompoundButton) routes.getChildAt(1)).isChecked());
        routes.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:8787/", CloudCommandHandler.getApiAddress());
        // exactly one route looks checked
        assertFalse(((CompoundButton) routes.getChildAt(1)).isChecked());
    }

    @Test
    public void uiScaleAndRoundScreenShapeTheScreens() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        Prefs.prefs.edit().putFloat("ui_scale", 2f).putBoolean("pref_round", true).commit();
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Display density is multiplied by ui_scale 2.
        assertEquals(2 * density, d.getResources().getDisplayMetrics().density, 0.01);
        View root = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // The root's top padding is 28 times the scale times the base density, rounded to whole
        // pixels.
        assertEquals(Math.round(28 * 2 * density), root.getPaddingTop());
        SettingsActivity s = open().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.round_space).getVisibility());
        // With pref_round on, round_space is visible and the scroll view gets a left margin of 25
        // px.
        assertEquals(25, ((ViewGroup.MarginLayoutParams) s.findViewById(R.id.scrollView).getLayoutParams()).leftMargin);
    }

    @Test
    public void banBackKeepsTheScreenAndSwipeToDismissOffReachesTheTheme() {
        HelpActivity open = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // With default prefs, swipe to dismiss is on and Back finishes the screen.
        assertTrue(swipeToDismiss(open));
        open.onBackPressed();
        assertTrue(open.isFinishing());

        // The prefs are set before the screen is built, so its theme and its Back handling both
        // see them.
        Prefs.setBoolean("pref_ban_back", true);
        Prefs.setBoolean("pref_swipe_to_dismiss", false);
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("教程中心", h.getTitle().toString());
        assertFalse(swipeToDismiss(h));
        h.onBackPressed();
        assertFalse(h.isFinishing());
    }
}
