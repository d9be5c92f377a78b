/*
 * Serves three click actions chosen by type: 0 drops one update from the stored ignore list, 1
 * checks the login fields and starts the account task, and any other value checks the user-edit
 * fields and starts a background task. The fields data and view change meaning with type: for 0
 * they are a JSONObject and its containing LinearLayout, otherwise two EditText inputs, and owner
 * must be the matching activity. Network work goes through BackgroundLauncher.launchIo, so the
 * click handler returns at once.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.user.LoginActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;
import app.support.BackgroundLauncher;
import app.support.Prefs;
import app.support.ToastHelper;
import app.user.tasks.AccountTask;

public final class EntryClickListener implements View.OnClickListener {
    public final int type;
    public final BaseActivity owner;
    public final Object data;
    public final View view;

    public EntryClickListener(BaseActivity owner, Object data, View view, int type) {
        this.type = type;
        this.owner = owner;
        this.data = data;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        int index = 0;
        if (type != 0) {
            if (type == 1) {
                LoginActivity loginActivity = (LoginActivity) this.owner;
                EditText usernameInput = (EditText) this.data;
                EditText passwordInput = (EditText) this.view;
                // The button is relabelled and disabled before the checks run, so this also
                // happens on the rejected paths.
                loginActivity.loginButton.setText("处理中");
                loginActivity.loginButton.setEnabled(false);
                // The ampersand check comes first, so a username "a&b" with an empty password gets
                // the character message, not the empty-field one, and both messages are posted
                // through runOnUiThread.
                if (usernameInput.getText().toString().contains("&") || passwordInput.getText().toString().contains("&")) {
                    loginActivity.runOnUiThread(new ActivityRunnable(loginActivity, "用户名或密码包含无法使用的字符", 6));
                } else if (usernameInput.getText().toString().isEmpty() || passwordInput.getText().toString().isEmpty()) {
                    loginActivity.runOnUiThread(new ActivityRunnable(loginActivity, "请输入用户名或密码", 6));
                } else {
                    BackgroundLauncher.launchIo(new AccountTask(loginActivity, usernameInput, passwordInput, 1));
                }
            } else {
                // Only the ampersand is rejected here; unlike login, empty fields pass through to
                // the background task.
                UserEditActivity userEditActivity = (UserEditActivity) this.owner;
                EditText firstInput = (EditText) this.data;
                EditText secondInput = (EditText) this.view;
                // getClass is called only for its effect: a null owner throws NullPointerException
                // before any work is done.
                userEditActivity.getClass();
                if (firstInput.getText().toString().contains("&") || secondInput.getText().toString().contains("&")) {
                    ToastHelper.showToast(userEditActivity, "密码包含无法使用的字符");
                } else {
                    BackgroundLauncher.launchIo(new BackgroundTask(userEditActivity, firstInput, secondInput, 1));
                }
            }
        } else {
            UpdateListActivity updateListActivity = (UpdateListActivity) this.owner;
            JSONObject update = (JSONObject) this.data;
            LinearLayout linearLayout = (LinearLayout) this.view;
            updateListActivity.getClass();
            try {
                // Rebuild the ignore list without the entry for this update
                JSONArray kept = new JSONArray();
                // The stored list is a JSON array string, and it defaults to "[]" when absent.
                JSONArray ignored = new JSONArray(Prefs.getString("data_appupdate_ignore", "[]"));
                while (true) {
                    if (index >= ignored.length()) {
                        break;
                    }
                    JSONObject ignoredItem = ignored.getJSONObject(index);
                    // An entry is dropped only when both package_name and version_code match the
                    // clicked update, so every duplicate of it goes while other versions of the
                    // same package stay.
                    if (!ignoredItem.getString("package_name").equals(update.getString("package_name")) || ignoredItem.getInt("version_code") != update.getInt("version_code")) {
                        // Kept entries are rebuilt with just these four keys, so any other key in
                        // a stored entry is lost on save.
                        JSONObject copy = new JSONObject();
                        copy.put("app_name", ignoredItem.getString("app_name"));
                        copy.put("package_name", ignoredItem.getString("package_name"));
                        copy.put("version_name", ignoredItem.getString("version_name"));
                        copy.put("version_code", ignoredItem.getInt("version_code"));
                        kept.put(copy);
                    }
                    index++;
                }
                Prefs.putString("data_appupdate_ignore", kept.toString());
                // removeView receives the onClick parameter, which shadows the field of the same
                // name, so the clicked view is removed from the layout held in the field.
                linearLayout.removeView(view);
                updateListActivity.refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
