/*
 * Robolectric tests of the profile screens. They cover editing name, QQ number and password,
 * uploading an avatar picked through ACTION_GET_CONTENT, the user page with its paged app list,
 * and the login history with long-click kicking. Tests sign in by putting a seeded token into
 * Prefs, then check results both on screen and in the server's live rows through row.
 * clickAndToast clears earlier toasts before clicking, so it waits only for a toast caused by that
 * click. The helpers text, row and clickAndToast are shared with the other test classes, and fill
 * comes from AccountTest.
 */
package moye.sinemarket.cxkcxkckx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static moye.sinemarket.cxkcxkckx.AccountTest.fill;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.support.Prefs;
import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.ImageActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginHistoryActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/** Profile edit with the avatar upload, the user page and the login history. */
public class ProfileTest extends MarketTestBase {

    /**
     * The view under id must be a TextView; its text is returned as a String.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Linear search over the live table, comparing ids through Number.longValue, so Integer and
     * Long ids both match; returns null when no row has the id.
     */
    static Map<String, Object> row(String table, long id) {
        for (Map<String, Object> m : (List<Map<String, Object>>) data().get(table))
            if (((Number) m.get("id")).longValue() == id) return m;
        return null;
    }

    static void clickAndToast(View v, String toast) {
        // Cleared first so that an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        v.performClick();
        waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static UserInfoActivity userPage(int id) {
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserInfoActivity.class).putExtra("userid", id)).setup().get();
    }

    @Test
    public void editLoadsSavesNameAndQqAndChangesPassword() {
        // A seeded token of user 3, bob, stands in for a login without an HTTP call.
        Prefs.putString("token", "seed-bob-phone");
        UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // The form counts as loaded only once both fields hold the server's values; describe
        // carries the QQ number.
        waitUntil("the form", () -> "bob".equals(text(e, R.id.display_name)) && "30003".equals(text(e, R.id.describe)));
        fill(e, R.id.display_name, "bobby");
        fill(e, R.id.describe, "12ab");
        // Letters in the QQ number are refused with a toast, and only the digits-only value is
        // written to user 3's row.
        clickAndToast(e.findViewById(R.id.info_btn), "QQ号格式错误");
        fill(e, R.id.describe, "123456");
        clickAndToast(e.findViewById(R.id.info_btn), "修改成功");
        assertEquals("bobby", row("users", 3).get("username"));
        assertEquals("123456", row("users", 3).get("qq"));

        // A password containing & is refused before the old password is ever checked.
        fill(e, R.id.old_password, "bob&123");
        fill(e, R.id.new_password, "next");
        clickAndToast(e.findViewById(R.id.password_btn), "密码包含无法使用的字符");
        fill(e, R.id.old_password, "wrong");
        clickAndToast(e.findViewById(R.id.password_btn), "原密码错误");
        // A wrong old password leaves the typed fields as they were, while success below clears
        // both.
        assertEquals("wrong", text(e, R.id.old_password));
        fill(e, R.id.old_password, "bob123");
        clickAndToast(e.findViewById(R.id.password_btn), "修改成功");
        assertEquals("next", row("users", 3).get("password"));
        assertEquals("", text(e, R.id.old_password));
        assertEquals("", text(e, R.id.new_password));
    }

    @Test
    public void avatarPickedAndUploadedOrRefused() throws Exception {
        Prefs.putString("token", "seed-bob-phone");
        UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        e.findViewById(R.id.avatar_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        // The picker's request code; receiveResult delivers the result under this same intent.
        assertEquals(22, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri image = Uri.parse("content://media/external/images/7");
        // A few bytes opening with the PNG signature; the download below must return them
        // unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // the preview reads the picture too, so each reader gets its own stream; open counts those not closed
        AtomicInteger open = new AtomicInteger();
        // The supplier runs on every openInputStream, so each reader gets a fresh stream, and open
        // counts the ones not yet closed.
        shadowOf(e.getContentResolver()).registerInputStreamSupplier(image, () -> {
            open.incrementAndGet();
            return new ByteArrayInputStream(png) {
                @Override
                public void close() {
                    open.decrementAndGet();
                }
            };
        });
        // Delivering the result starts the upload; the status text is set before this call
        // returns, while the upload finishes later.
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("正在上传头像...", text(e, R.id.avatar_desc));
        waitUntil("the upload", () -> "上传成功，重新打开商店后生效。".equals(text(e, R.id.avatar_desc)));
        String url = (String) row("users", 3).get("user_avatar");
        assertTrue(url, url.contains("avatar_3_"));
        // Zero means every stream the app opened, preview included, was closed.
        assertEquals(0, open.get());
        // The stored URL holds a {host} marker, replaced with BASE to fetch the uploaded file.
        try (java.io.InputStream in = new java.net.URL(url.replace("{host}", BASE)).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        // the server's refusal (logged out) and an unreadable file
        Prefs.putString("token", "");
        // The same picture with an empty token, which the server refuses.
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        waitUntil("the refusal", () -> "上传失败：请先登录".equals(text(e, R.id.avatar_desc)));
        // The resolver cannot open this file URI, so the read fails before anything is sent.
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere/none.png")));
        waitUntil("the read error", () -> "上传头像时发生错误".equals(text(e, R.id.avatar_desc)));
        // Neither failure changed the avatar stored by the successful upload.
        assertEquals(url, row("users", 3).get("user_avatar"));
    }

    @Test
    public void userPageShowsHeaderOpensCardAndAvatarAndPagesApps() {
        data().put("page_size", 2);
        UserInfoActivity u = userPage(2);
        // The header text is matched exactly, including its two trailing spaces.
        waitUntil("the header", () -> "alice(2) 开发者  ".equals(text(u, R.id.user_name)));
        assertEquals("独立开发者", text(u, R.id.user_desc));
        assertEquals("OnePlus 12", text(u, R.id.device_name));
        assertEquals(View.VISIBLE, u.findViewById(R.id.official_card).getVisibility());
        // performClick returns true only when a listener is attached, so the card is clickable
        // here.
        assertTrue(u.findViewById(R.id.official_card).performClick());
        Intent card = shadowOf(u).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("经认证的开发者", card.getStringExtra("content"));
        assertTrue(u.findViewById(R.id.user_avatar).performClick());
        Intent avatar = shadowOf(u).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), avatar.getComponent().getClassName());
        assertTrue(avatar.getStringExtra("img_url").endsWith("file/avatar_2.png"));

        // With page_size 2 the first page shows two apps, and loading must be finished before the
        // drag.
        waitUntil("page 1", () -> u.recyclerView.getChildCount() == 2 && !u.loading);
        BrowseTest.drag(u.recyclerView);
        waitUntil("page 2", () -> u.recyclerView.getChildCount() == 4 && !u.loading);
        assertEquals("Reader 阅读", BrowseTest.text(u.recyclerView.getChildAt(3), R.id.appName));
        BrowseTest.drag(u.recyclerView);
        // The empty third page sets noMore and adds nothing, so apps stays at 4.
        waitUntil("the empty page", () -> u.noMore && !u.loading);
        assertEquals(4, u.apps.size());
    }

    @Test
    public void blockedUserTipUnknownUserAndMissingIdClose() {
        UserInfoActivity carol = userPage(4);
        waitUntil("the tip", () -> carol.findViewById(R.id.tip_card).getVisibility() == View.VISIBLE);
        assertEquals("该用户因违规已被封禁", text(carol, R.id.tip_content));
        assertEquals(View.GONE, carol.findViewById(R.id.official_card).getVisibility());

        // An unknown id closes only after the server's answer and its toast.
        UserInfoActivity unknown = userPage(99);
        waitUntil("the unknown user's page to close", unknown::isFinishing);
        assertEquals("用户不存在", lastToast());
        // Without a userid extra the page finishes during setup.
        assertTrue(Robolectric.buildActivity(UserInfoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void loginHistoryPagesHintsAndKicks() {
        data().put("page_size", 2);
        Prefs.putString("token", "seed-bob-phone");
        LoginHistoryActivity h = Robolectric.buildActivity(LoginHistoryActivity.class).setup().get();
        // The hint toast appears as soon as the screen is set up.
        assertEquals("长按可以踢出", lastToast());
        waitUntil("page 1", () -> h.recyclerView.getChildCount() == 2 && !h.loading);
        // Row 0 is the current device's session and row 1, pad, another live one.
        View current = h.recyclerView.getChildAt(0), pad = h.recyclerView.getChildAt(1);
        assertEquals("Xiaomi 13", BrowseTest.text(current, R.id.title));
        assertEquals("IP：192.0.2.10", BrowseTest.text(current, R.id.content));
        assertFalse(BrowseTest.text(pad, R.id.time).endsWith("（已退出登录）"));
        BrowseTest.drag(h.recyclerView);
        waitUntil("page 2", () -> h.recyclerView.getChildCount() == 3 && !h.loading);
        assertTrue(BrowseTest.text(h.recyclerView.getChildAt(2), R.id.time).endsWith("（已退出登录）"));
        // a row that showed a live session, bound again to a logged-out one, cannot kick
        RecyclerView.ViewHolder reused = h.adapter.onCreateViewHolder(h.recyclerView, 0);
        h.adapter.onBindViewHolder(reused, 1);
        // A holder bound first to live row 1, then to logged-out row 2, must lose its long-click
        // listener.
        h.adapter.onBindViewHolder(reused, 2);
        new FrameLayout(h).addView(reused.itemView);
        assertFalse(reused.itemView.performLongClick());
        BrowseTest.drag(h.recyclerView);
        waitUntil("the empty page", () -> h.noMore && !h.loading);
        // A plain click on a row repeats the hint.
        clickAndToast(pad, "长按可以踢出");

        // the current device is refused; the other one is kicked
        ShadowToast.reset();
        // The long click is handled, but the server refuses to kick the current device: a failure
        // toast follows the server's message.
        assertTrue(current.performLongClick());
        waitUntil("the refusal", () -> "踢出失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("不能踢出当前设备"));
        assertFalse(BrowseTest.text(current, R.id.time).endsWith("（已退出登录）"));
        assertTrue(pad.performLongClick());
        waitUntil("the kick", () -> BrowseTest.text(pad, R.id.time).endsWith("（已退出登录）"));
        assertEquals("踢出成功", lastToast());
        // The server marks only row 2 offline, and the current session in row 1 stays online.
        assertEquals(false, row("login_history", 2).get("online"));
        assertEquals(true, row("login_history", 1).get("online"));
        // A row that has been kicked no longer reacts to a long click.
        assertFalse(pad.performLongClick());

        Prefs.putString("token", "");
        // Without a token the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(LoginHistoryActivity.class).setup().get().isFinishing());
    }
}
