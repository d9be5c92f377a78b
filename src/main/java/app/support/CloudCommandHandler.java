/*
 * Static helpers around the server. getApiAddress picks the base URL that request code prefixes to
 * every path, and requestStoragePermissions asks for storage access at runtime. runCommands turns
 * server-sent JSON actions into UiTask posts on the main looper, and verifyApk yields a number
 * derived from the signature. The only state they share is the api_chosen setting read through
 * Prefs.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.ui.UiTask;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.SineMarket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server address in use, and the commands the server sends (the market's "actions" and a
 * banner's "actions").
 */
public final class CloudCommandHandler {

    /**
     * Request code handed to requestPermissions, which passes it back to the activity's
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE = 1;

    /**
     * The chosen entry of api_address (setting "api_chosen"), the first one when the choice is out
     * of range. Every path is appended to it.
     */
    public static String getApiAddress() {
        String[] addresses = SineMarket.appContext.getResources().getStringArray(R.array.api_address);
        // Read on every call, so a changed setting applies to the next request without a restart.
        // For example, with three addresses a stored 5 or -1 falls back to index 0.
        int chosen = Prefs.get().getInt("api_chosen", 0);
        if (chosen < 0 || chosen >= addresses.length) {
            chosen = 0;
        }
        return addresses[chosen];
    }

    /**
     * Asks for storage access (downloads and local APKs live in shared storage) when not granted.
     */
    public static void requestStoragePermissions(Activity activity) {
        // Below API 23 permissions are granted at install, and Activity has no checkSelfPermission
        // or requestPermissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // If either permission is missing, both are requested; the answer arrives asynchronously,
        // so access is not granted yet when this returns.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * Runs each action in order, on the main thread. Shapes (by "type"):
     * dialog {title, message}; toast {message}. An unknown type or a malformed action is skipped.
     */
    public static void runCommands(Context context, JSONArray actions) {
        // Because every action is posted, even a call made on the main thread shows nothing until
        // this loop has finished.
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < actions.length(); i++) {
            // optJSONObject returns null for entries that are not objects, and those are skipped
            // without an error.
            JSONObject action = actions.optJSONObject(i);
            if (action == null) {
                continue;
            }
            try {
                switch (action.optString("type")) {
                    case "dialog":
                        // Kind 13 gets the whole action object; kind 12 below gets only the
                        // message string, the same kind ToastHelper uses.
                        main.post(new UiTask(13, context, action));
                        break;
                    case "toast":
                        // getString throws when message is missing; the catch below logs it and
                        // the loop goes on with the next action.
                        main.post(new UiTask(12, action.getString("message"), context));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stamp piece sent with the market check: the hash of this APK's signing certificate, 0
     * when it cannot be read.
     */
    public static int verifyApk(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return 0;
            }
            // Only the first signature counts; Signature.hashCode hashes the certificate bytes, so
            // the number is the same for every build signed with the same key.
            return signatures[0].hashCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
