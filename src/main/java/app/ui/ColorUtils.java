/*
 * Two unrelated groups of static helpers. The account calls build URLs from getApiAddress and go
 * through HttpClient. They share parseUser to turn server JSON into UserInfo, messageOf to turn a
 * response into null or a message, and encode to url-encode form values. resolveColor reads theme
 * colours, and layer blends an overlay onto a base colour through ColorMath.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import app.graphics.ColorMath;
import app.model.UserInfo;
import app.support.CloudCommandHandler;
import app.support.HttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls to the server (blocking: run them off the main thread) and the colour helpers of
 * the overlay code.
 */
public final class ColorUtils {

    /**
     * The logged-in user (GET user/info with the token). Throws IllegalStateException with the
     * server's message when there is none (not logged in, or the token was revoked).
     */
    public static UserInfo getCurrentUser() throws IOException, JSONException {
        JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "user/info");
        // A code other than 0, or an absent or null data field, means no user; optInt gives 0 when
        // code is missing, so a response with data but no code counts as success.
        if (json.optInt("code") != 0 || json.isNull("data")) {
            throw new IllegalStateException(json.optString("msg", "未登录"));
        }
        return parseUser(json.getJSONObject("data"));
    }

    /**
     * The user with this id (GET user/info?id=); null for an unknown user.
     */
    public static UserInfo getUserInfo(int id) throws IOException, JSONException {
        JSONObject json = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "user/info?id=" + id);
        // Same test as getCurrentUser, but the caller gets null instead of an exception.
        if (json.optInt("code") != 0 || json.isNull("data")) {
            return null;
        }
        return parseUser(json.getJSONObject("data"));
    }

    /**
     * A user object as the server sends it (user/info, and the "user" of a reply or a rank row).
     */
    public static UserInfo parseUser(JSONObject user) {
        UserInfo info = new UserInfo();
        // The opt getters never throw: missing fields become 0, an empty string or the given
        // default, so a partial user object still parses.
        info.id = user.optInt("id");
        info.name = user.optString("username");
        // account mirrors the numeric id as text; for example, id 42 gives "42".
        info.account = String.valueOf(info.id);
        info.qq = user.optString("qq");
        info.avatarUrl = user.optString("user_avatar");
        info.description = user.optString("user_describe");
        info.tag = user.optString("user_tag");
        info.officialText = user.optString("user_official");
        info.deviceName = user.optString("device");
        info.joinTime = user.optLong("join_time");
        info.lastOnline = user.optLong("last_online");
        info.status = user.optInt("user_status", 1);
        info.tipContent = user.optString("user_tip");
        info.uploadCount = user.optInt("app_count");
        return info;
    }

    /**
     * Creates an account (POST user/register). null on success, else the server's message.
     */
    public static String register(long qq, String name, String password) throws IOException, JSONException {
        // qq is a number and goes in unencoded, while name and password are url-encoded so that
        // "&" or "=" in them cannot break the form; for example, "a b" becomes "a+b".
        String body = "qq=" + qq + "&username=" + encode(name) + "&password=" + encode(password);
        // body().string() reads and closes the response, and messageOf then throws JSONException
        // when the body is not JSON.
        return messageOf(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "user/register", body).body().string());
    }

    /**
     * Saves the name and QQ of the logged-in user (POST user/edit). null on success, else the
     * server's message.
     */
    public static String updateProfile(String name, String qq) throws IOException, JSONException {
        String body = "username=" + encode(name) + "&qq=" + encode(qq);
        return messageOf(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "user/edit", body).body().string());
    }

    /**
     * A non-zero code always gives a message, so code 3 with an empty msg gives "错误：3"; code 0
     * returns msg when the server sent one and null only for an empty msg.
     */
    static String messageOf(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        String msg = json.optString("msg");
        if (json.optInt("code") != 0) {
            return msg.isEmpty() ? "错误：" + json.optInt("code") : msg;
        }
        return msg.isEmpty() ? null : msg;
    }

    static String encode(String text) {
        try {
            // Java guarantees UTF-8 support, so the catch only satisfies the checked exception.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The colour a theme attribute points at, or def when the theme has no colour for it.
     */
    public static int resolveColor(Context context, int attr, int def) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return def;
        }
        // A literal colour in the theme, of any of the colour-int types, is returned directly from
        // data.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // A reference to a colour resource is loaded through getColor, which gives a colour state
        // list's default colour; if getColor fails, for example on a resource that is not a
        // colour, def is returned.
        if (value.resourceId != 0) {
            try {
                return context.getResources().getColor(value.resourceId, context.getTheme());
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    /**
     * overlay laid over base with overlay's alpha scaled by fraction (0 gives base, 1 gives
     * overlay drawn at its own alpha).
     */
    public static int layer(float fraction, int base, int overlay) {
        // Example: overlay alpha 200 and fraction 0.5 give 100. The clamp keeps a fraction above 1
        // or below 0 inside 0 to 255.
        int alpha = Math.round(Color.alpha(overlay) * fraction);
        return ColorMath.compositeColors(ColorMath.setAlphaComponent(overlay, Math.max(0, Math.min(255, alpha))), base);
    }
}
