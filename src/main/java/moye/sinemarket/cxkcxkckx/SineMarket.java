/*
 * Runs before any screen. It stores the application context, sets up Prefs with it and loads the
 * saved token, so screens can read these statics at once; the token is empty when none was saved.
 */
package moye.sinemarket.cxkcxkckx;

import android.app.Application;
import android.content.Context;

import app.support.Prefs;

/**
 * The application. Holds the app-wide state the screens read: the application context, the login
 * token (loaded from Prefs at start and kept in step by Prefs.putString("token", ...)), and the
 * market's tip and latest version code (filled by UpdateChecker).
 */
public class SineMarket extends Application {

    public static Context appContext;
    public static String token = "";
    public static String tip = "";
    public static int latestVersionCode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Prefs.init(appContext);
        token = Prefs.getString("token", "");
    }
}
