/*
 * End-to-end tests of the account screens using MarketTestBase's get, login, data, waitUntil and
 * lastToast helpers: input checks on registration and the new user record, input checks on login
 * and the stored token, and the mine tab's buttons, user card and log out in two taps. The helpers
 * fill edit boxes, click a button and wait for the tip card, read the users list through data(),
 * and follow started activities through Robolectric shadows. Requests finish on other threads, so
 * every check after a click that reaches the network waits with waitUntil.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.support.Prefs;
import moye.sinemarket.cxkcxkckx.activity.AboutActivity;
import moye.sinemarket.cxkcxkckx.activity.HelpActivity;
import moye.sinemarket.cxkcxkckx.activity.LocalActivity;
import moye.sinemarket.cxkcxkckx.activity.MainActivity;
import moye.sinemarket.cxkcxkckx.activity.SettingsActivity;
import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReplyActivity;
import moye.sinemarket.cxkcxkckx.activity.user.MyReportActivity;
import moye.sinemarket.cxkcxkckx.activity.user.RegisterActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;
import ui.home.MineFragment;

/** Register, log in, and the mine tab with log out. */
public class AccountTest extends MarketTestBase {

    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the button and waits for the tip card to show the text. */
    static void tipAfter(Activity a, int button, String tip) {
        ((TextView) a.findViewById(R.id.tip_text)).setText("");
        a.findViewById(button).performClick();
        // The wait also needs the button enabled again, so the request has fully finished before
        // the next step.
        waitUntil("the tip " + tip, () -> text(a.getWindow().getDecorView(), R.id.tip_text).startsWith(tip)
                && a.findViewById(button).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tip_card).getVisibility());
        // A refused attempt must leave the screen open.
        assertFalse(a.isFinishing());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> users() {
        // The cast is unchecked: data() is expected to hold the users as a list of maps.
        return (List<Map<String, Object>>) data().get("users");
    }

    @Test
    public void registerRefusesBadInputShowsServerMessageAndReturnsOk() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int before = users().size();
        // An & in the username triggers the bad-character tip.
        fill(r, R.id.username_edit, "a&b");
        fill(r, R.id.password_edit, "pw");
        fill(r, R.id.qq_edit, "123456");
        tipAfter(r, R.id.register_btn, "用户名或密码包含无法使用的字符");
        fill(r, R.id.username_edit, "dave");
        // An empty QQ number is reported as missing input.
        fill(r, R.id.qq_edit, "");
        tipAfter(r, R.id.register_btn, "请输入用户名/密码/QQ号");
        // Neither refused attempt added a user.
        assertEquals(before, users().size());
        fill(r, R.id.qq_edit, "qq");
        // A QQ of letters gets an error tip; as with every tipAfter call, only the start of the
        // tip text is checked.
        tipAfter(r, R.id.register_btn, "发生错误：");

        fill(r, R.id.username_edit, "bob");
        fill(r, R.id.qq_edit, "123456");
        // bob already exists, so the server refuses the name.
        tipAfter(r, R.id.register_btn, "用户名已存在");

        fill(r, R.id.username_edit, "dave");
        // Success closes the screen, which tipAfter asserts against, so the test waits for
        // finishing instead.
        r.findViewById(R.id.register_btn).performClick();
        waitUntil("the register screen to close", r::isFinishing);
        assertEquals("注册成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The newest user is the last in the list and carries the QQ number as a string.
        Map<String, Object> dave = users().get(users().size() - 1);
        assertEquals("dave", dave.get("username"));
        assertEquals("123456", dave.get("qq"));
    }

    @Test
    public void loginRefusesBadInputAndWrongPasswordThenStoresToken() throws Exception {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(l, R.id.username_edit, "bob");
        // The same bad-character check applies to the password.
        fill(l, R.id.password_edit, "p&w");
        tipAfter(l, R.id.login_btn, "用户名或密码包含无法使用的字符");
        fill(l, R.id.password_edit, "");
        tipAfter(l, R.id.login_btn, "请输入用户名或密码");
        fill(l, R.id.password_edit, "wrong");
        tipAfter(l, R.id.login_btn, "用户名或密码错误");
        // After a wrong password nothing is stored: the token pref is still empty.
        assertEquals("", Prefs.getString("token", ""));

        fill(l, R.id.password_edit, "bob123");
        l.findViewById(R.id.login_btn).performClick();
        waitUntil("the login screen to close", l::isFinishing);
        assertEquals("登录成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        String token = Prefs.getString("token", "");
        // The stored token must match SineMarket.token, and the server must accept it as bob's.
        assertEquals(token, SineMarket.token);
        assertEquals("bob", get("user/info", token).getJSONObject("data").getString("username"));

        // a stored token closes the screen at once
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals("您已经登录过了", lastToast());
    }

    /**
     * Clicks a view, checks that a listener took the click, and returns the class name of the
     * activity it started.
     */
    static String next(Activity host, View v) {
        assertTrue(v.performClick());
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineTabButtonsLoginStateUserCardAndLogOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab is fragment 2 of the main activity.
        MineFragment mine = (MineFragment) main.fragments.get(2);
        View v = mine.getView();
        assertEquals("未登录", text(v, R.id.user_name));
        assertEquals(View.VISIBLE, mine.registerButton.getVisibility());
        assertEquals(View.GONE, mine.loggedInLayout.getVisibility());
        // Clearing earlier starts leaves only those from the clicks below in the queue.
        shadowOf(main).clearNextStartedActivities();
        Object[][] buttons = {{R.id.setting_btn, SettingsActivity.class}, {R.id.about_btn, AboutActivity.class},
                {R.id.update_list_btn, UpdateListActivity.class}, {R.id.help_btn, HelpActivity.class},
                {R.id.local_btn, LocalActivity.class}, {R.id.register_btn, RegisterActivity.class}};
        // Each row pairs a button id with the activity its click must start.
        for (Object[] b : buttons) assertEquals(((Class<?>) b[1]).getName(), next(main, v.findViewById((Integer) b[0])));

        mine.userCard.performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login happens outside the screen; the OK result then makes the tab reload the user.
        String token = login("bob", "bob123");
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        // The name shows as the username followed by the user id in brackets, here bob(3).
        waitUntil("the user card", () -> "bob(3)".equals(text(v, R.id.user_name)));
        assertEquals(View.GONE, mine.registerButton.getVisibility());
        assertEquals(View.VISIBLE, mine.loggedInLayout.getVisibility());
        // Clicking the tab's root view opens the user's page with their id.
        assertTrue(v.performClick());
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra("userid", 0));
        Object[][] loggedIn = {{R.id.login_history_btn, LoginHistoryActivity.class}, {R.id.report_list_btn, MyReportActivity.class},
                {R.id.edit_btn, UserEditActivity.class}, {R.id.mine_reply_btn, MyReplyActivity.class}};
        for (Object[] b : loggedIn) assertEquals(((Class<?>) b[1]).getName(), next(main, v.findViewById((Integer) b[0])));

        v.findViewById(R.id.logout_btn).performClick();
        // The first tap only warns, and the token stays stored.
        assertEquals("再点一次退出登录", lastToast());
        assertEquals(token, Prefs.getString("token", ""));
        // The second tap clears the token at once and resets the card to the logged-out state.
        v.findViewById(R.id.logout_btn).performClick();
        assertEquals("退出登录成功", lastToast());
        assertEquals("", Prefs.getString("token", ""));
        assertEquals("未登录", text(v, R.id.user_name));
        assertEquals(View.VISIBLE, mine.registerButton.getVisibility());
        // The server drops the token later than the screen does, so the test waits until user/info
        // for the old token gives a nonzero code.
        waitUntil("the server to drop the token", () -> {
            try {
                return get("user/info", token).optInt("code") != 0;
            } catch (Exception e) {
                // The exception is rethrown as AssertionError because the lambda can't throw
                // checked exceptions.
                throw new AssertionError(e);
            }
        });

        // The exit button finishes the main activity.
        v.findViewById(R.id.exit_btn).performClick();
        assertTrue(main.isFinishing());
    }
}
