package ui.home;

import app.support.CloudCommandHandler;
import app.support.HttpClient;

/**
 * Asks the server to drop the token. Failures are only logged, so the local logout goes ahead
 * regardless.
 */
public final class TokenRevokeTask implements Runnable {
    // taken when the task is made: the caller clears the stored token right after launching it
    public final String token = app.support.Prefs.getString("token", "");

    @Override
    public final void run() {
        try {
            HttpClient.client().newCall(HttpClient.request(CloudCommandHandler.getApiAddress() + "user/destory_token").header("token", token).build()).execute().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
