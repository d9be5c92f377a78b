package ui.home;

import app.support.CloudCommandHandler;
import app.support.HttpClient;

/**
 * Asks the server to drop the token. Failures are only logged, so the local logout goes ahead
 * regardless.
 */
public final class TokenRevokeTask implements Runnable {
    @Override
    public final void run() {
        int i = MineFragment.DEFAULT_ID;
        try {
            HttpClient.get2(CloudCommandHandler.getApiAddress() + "user/destory_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
