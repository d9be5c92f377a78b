/*
 * Static wrapper around one SharedPreferences file named after the package plus "_preferences",
 * the same name as PreferenceManager's default store. get opens it lazily, and all the typed
 * getters and setters go through get.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import moye.sinemarket.cxkcxkckx.SineMarket;

/**
 * The app's settings store (one SharedPreferences file). SineMarket initialises it at start; a
 * call before that opens it through SineMarket.appContext.
 */
public final class Prefs {

    public static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    static SharedPreferences get() {
        // Falls back to SineMarket.appContext only when init was never called; if that is null
        // too, get returns null, which DefaultHeaders checks before use.
        if (prefs == null && SineMarket.appContext != null) {
            init(SineMarket.appContext);
        }
        return prefs;
    }

    public static String getString(String key, String def) {
        return get().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get().getBoolean(key, def);
    }

    /**
     * The UI scale set in Settings ("ui_scale"), 1 when unset.
     */
    public static float getUiScale() {
        return get().getFloat("ui_scale", 1.0f);
    }

    /**
     * Stores a string. The "token" key also updates SineMarket.token, so requests and screens see
     * a login or logout at once.
     */
    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
        // A null value removes the key from the file, while SineMarket.token becomes an empty
        // string.
        if ("token".equals(key)) {
            SineMarket.token = value == null ? "" : value;
        }
    }

    public static void setBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }
}
