/*
 * Runnable that picks its work from an int mode and reads its four untyped slots according to that
 * mode. Mode 0 registers a new account in the background from the register form and closes the
 * screen on success. Mode 1 fills the edit form and its avatar from a UserInfo and then wires the
 * save button. Mode 2 reports the result of a profile update. Every other mode asks the server to
 * end one login session and then queues either AccountTask mode 2 or PageTask 17 on the main
 * thread.
 */
package app.user.tasks;

import app.listener.PageTask;
import app.ui.UiTask;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.CloudCommandHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.SineMarket;
import moye.sinemarket.cxkcxkckx.activity.user.RegisterActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;

import org.json.JSONObject;

import app.model.KickInfo;
import app.model.UserInfo;
import app.ui.ColorUtils;
import app.list.LoginHistoryAdapter;
import app.listener.ClickActionListener2;
import app.support.BackgroundLauncher;
import app.support.HttpClient;
import app.support.ToastHelper;

public final class UserTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public UserTask(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Unlike the general constructor, this one puts value into the fourth slot and the two inputs
     * into the second and third. Modes 1 and 2 depend on that order.
     */
    public UserTask(UserEditActivity activity, Object value, EditText nameInput, EditText qqInput, int mode) {
        this.mode = mode;
        this.first = activity;
        this.fourth = value;
        this.second = nameInput;
        this.third = qqInput;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RegisterActivity activity1 = (RegisterActivity) first;
                EditText name = (EditText) second;
                EditText pwd = (EditText) third;
                EditText qq = (EditText) fourth;

                try {
                    String username = name.getText().toString();
                    String password = pwd.getText().toString();
                    // Long.parseLong throws on text that is not a plain integer or on values above
                    // 9223372036854775807. The catch below turns that into a "发生错误：" message.
                    long qqNumber = Long.parseLong(qq.getText().toString());
                    String errorMessage = ColorUtils.register(qqNumber, username, password);
                    // A null result from register counts as success. RESULT_OK with an empty
                    // Intent tells the calling screen that an account was created before this
                    // screen finishes.
                    if (errorMessage == null) {
                        ToastHelper.showToast(activity1, "注册成功");
                        activity1.setResult(Activity.RESULT_OK, new Intent());
                        activity1.finish();
                    } else {
                        activity1.runOnUiThread(new UiTask(6, activity1, errorMessage));
                    }
                } catch (Exception e) {
                    String message = "发生错误：" + e.getMessage();
                    activity1.runOnUiThread(new UiTask(6, activity1, message));
                }
                break;
            case 1:
                UserEditActivity activity2 = (UserEditActivity) first;
                UserInfo userInfo = (UserInfo) fourth;
                EditText name2 = (EditText) second;
                EditText qq2 = (EditText) third;

                // The avatar is center-cropped, then circle-cropped, and the disk cache strategy
                // is set to ALL.
                Glide.getRetriever(activity2).get(activity2).asDrawable().load(userInfo.avatarUrl).centerCrop().apply(RequestOptions.circleCropTransform()).diskCacheStrategy(strategy.LoadStrategy.ALL).into((ImageView) activity2.findViewById(R.id.user_avatar));

                name2.setText(userInfo.name);
                qq2.setText(userInfo.qq);
                // The save button gets its listener only here, after the form holds the loaded
                // values, so a failed load leaves it without one.
                activity2.findViewById(R.id.info_btn).setOnClickListener(new ClickActionListener2(activity2, name2, qq2, 1));
                break;
            case 2:
                UserEditActivity activity3 = (UserEditActivity) first;
                String errMsg = (String) fourth;
                TextView name3 = (EditText) second;
                TextView qq3 = (EditText) third;

                // A null errMsg means the update succeeded. Any other string is shown as it is.
                if (errMsg != null) {
                    ToastHelper.showToast(activity3, errMsg);
                } else {

                    ToastHelper.showToast(activity3, "修改成功");
                    // Both fields are emptied only on success, so after an error the user can
                    // correct the values still in place.
                    name3.setText("");
                    qq3.setText("");
                }
                break;
            default:
                LoginHistoryAdapter adapter = (LoginHistoryAdapter) first;
                KickInfo info = (KickInfo) second;
                LoginHistoryAdapter.LoginHistoryViewHolder holder = (LoginHistoryAdapter.LoginHistoryViewHolder) third;
                String baseId = (String) fourth;

                // Ask the server to end the selected login session
                boolean dangerouslyStop = false;
                // Only the first id in info.ids is sent. It is added to the query string without
                // encoding.
                String id = info.ids[0];
                try {
                    String res2 = CloudCommandHandler.getApiAddress() + "user/kick?id=" + id;
                    JSONObject json = HttpClient.getJson(res2);
                    // A nonzero code shows the server's msg. If msg is absent, getString throws,
                    // and the catch skips the data check, so the flag stays false.
                    if (json.optInt("code") != 0) {
                        String msg = json.getString("msg");
                       ToastHelper.showToast(SineMarket.appContext, msg);
                    }
                    // The isNull check keeps getInt from throwing when data is missing or JSON
                    // null. A missing value counts as anything but 1.
                    if (!json.isNull("data") && json.getInt("data") == 1) {
                        dangerouslyStop = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Network or parse failures also land in the PageTask 17 branch. Both follow-ups
                // are queued on the main thread because they touch the adapter.
                if (dangerouslyStop) {
                    BackgroundLauncher.launchMain(new AccountTask(adapter, holder, baseId, 2));
                } else {
                    BackgroundLauncher.launchMain(new PageTask(17, adapter));
                }
                break;
        }
    }
}
