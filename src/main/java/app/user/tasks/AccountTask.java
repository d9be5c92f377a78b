/*
 * Runs one of two account actions, picked by kind, on whatever thread it is posted to. Kind 1
 * sends the typed username and password to user/login. On success it saves the returned token and
 * closes the login screen with RESULT_OK. In every case it posts one ActivityRunnable back to the
 * activity carrying the outcome message. Any other kind marks a login-history row as ended and
 * strips the row's click handlers.
 */
package app.user.tasks;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.list.LoginHistoryAdapter;
import app.listener.ActivityRunnable;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.Prefs;
import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;

/**
 * Account work, chosen by kind. Kind 1 logs in and must run off the main thread; kind 2 marks a
 * kicked session in its row and must run on the UI thread. The three slots are cast as each kind
 * reads them.
 */
public final class AccountTask implements Runnable {
    /**
     * Any value other than 1 takes the row branch, not only 2.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The three slots come first and kind last; their types must match what run casts them to for
     * that kind, or run throws ClassCastException.
     */
    public AccountTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                LoginActivity activity = (LoginActivity) this.first;
                EditText usernameInput = (EditText) this.second;
                EditText passwordInput = (EditText) this.third;
                String msg;
                try {
                    // Both fields are URL-encoded so the form cannot be split; EntryClickListener
                    // has already refused '&' and empty fields.
                    JSONObject json = new JSONObject(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "user/login", "username=" + URLEncoder.encode(usernameInput.getText().toString()) + "&password=" + URLEncoder.encode(passwordInput.getText().toString())).body().string());
                    // A nonzero code or a null data field is a refusal; optInt gives 0 when code
                    // is absent, so an answer with data but no code counts as success.
                    if (json.optInt("code") != 0 || json.isNull("data")) {
                        msg = json.optString("msg");
                        // a refusal always shows some text, so kind 6 does not take it for success
                        if (msg.isEmpty()) msg = "登录失败";
                    } else {
                        // getJSONObject and getString throw when data has no token, which sends
                        // control to the catch with an error message instead.
                        String token = json.getJSONObject("data").getString("token");
                        // putString also sets SineMarket.token, so later requests carry it.
                        Prefs.putString("token", token);
                        msg = "";
                        ToastHelper.showToast(activity, "登录成功");
                        activity.setResult(Activity.RESULT_OK, new Intent());
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Never empty, so kind 6 reads it as a failure; when getMessage() returns null
                    // the text ends in "null".
                    msg = "发生错误：" + e.getMessage();
                }
                // The button is restored in every case through ActivityRunnable kind 6.
                activity.runOnUiThread(new ActivityRunnable(activity, msg, 6));
                return;
            }
            default: {
                // 2: the server ended the session; the row now reads as logged out and can no
                // longer be kicked.
                LoginHistoryAdapter adapter = (LoginHistoryAdapter) this.first;
                LoginHistoryAdapter.LoginHistoryViewHolder holder = (LoginHistoryAdapter.LoginHistoryViewHolder) this.second;
                String time = (String) this.third;
                // The row keeps the login time passed in third, with the logged-out suffix after
                // it.
                holder.time.setText(time + "（已退出登录）");
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
                ToastHelper.showToast(adapter.context, "踢出成功");
                return;
            }
        }
    }
}
