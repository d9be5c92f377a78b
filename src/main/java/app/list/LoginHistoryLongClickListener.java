/*
 * Handles a long press on an active session row. It starts a UserTask with code 3 on the
 * background I/O launcher, passing the adapter, session, holder and formatted time captured at
 * bind time. Returning true consumes the press, so no click follows.
 */
package app.list;

import android.view.View;

import app.support.BackgroundLauncher;
import app.user.tasks.UserTask;
import app.model.KickInfo;

public final class LoginHistoryLongClickListener implements View.OnLongClickListener {

    public final LoginHistoryAdapter adapter;
    public final KickInfo info;
    public final LoginHistoryAdapter.LoginHistoryViewHolder holder;
    public final String time;

    public LoginHistoryLongClickListener(LoginHistoryAdapter adapter, KickInfo info, LoginHistoryAdapter.LoginHistoryViewHolder holder, String time) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
        this.time = time;
    }

    @Override
    public boolean onLongClick(View v) {
        BackgroundLauncher.launchIo(new UserTask(adapter, info, holder, time, 3));
        return true;
    }

}
