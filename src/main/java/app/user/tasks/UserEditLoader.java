/*
 * Background work for the user edit screen. Mode 0 fetches the signed-in user and posts UserTask
 * mode 1 to the UI thread, which fills the name and QQ fields. Any other mode sends the current
 * field text to ColorUtils.updateProfile and posts its returned string to the UI as
 * ActivityRunnable kind 8. In both modes an exception is only printed and shown as a toast, so
 * nothing is retried.
 */
package app.user.tasks;

import android.widget.EditText;

import app.model.UserInfo;

import app.listener.ActivityRunnable;
import app.support.ToastHelper;
import app.ui.ColorUtils;

import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;

public final class UserEditLoader implements Runnable {
    /**
     * 0 loads the profile into the form. Any other value saves the form.
     */
    public final int mode;
    public final UserEditActivity activity;
    public final EditText nameInput;
    public final EditText qqInput;

    public UserEditLoader(UserEditActivity activity, EditText nameInput, EditText qqInput, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.nameInput = nameInput;
        this.qqInput = qqInput;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UserEditActivity activity1 = this.activity;
                EditText nameInput1 = this.nameInput;
                EditText qqInput1 = this.qqInput;

                try {
                    UserInfo userInfo = ColorUtils.getCurrentUser();
                    // This goes through UserTask's UserEditActivity constructor, which stores
                    // userInfo in the fourth slot and the inputs in the second and third, the
                    // order that UserTask mode 1 reads.
                    activity1.runOnUiThread(new UserTask(activity1, userInfo, nameInput1, qqInput1, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the fields keep whatever they held before, and no listener is set
                    // on the save button, because that happens only in UserTask mode 1.
                    ToastHelper.showToast(activity1, "信息加载失败");
                }
                break;
            default:
                UserEditActivity activity2 = this.activity;
                EditText nameInput2 = this.nameInput;
                EditText qqInput2 = this.qqInput;

                try {
                    // The field text is read on this worker thread at the moment of saving, not
                    // when the task was created.
                    String errorMsg = ColorUtils.updateProfile(nameInput2.getText().toString(), qqInput2.getText().toString());
                    // The returned string, null or not, goes unchanged to ActivityRunnable kind 8
                    // on the UI thread.
                    activity2.runOnUiThread(new ActivityRunnable(activity2, errorMsg, 8));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity2, "发生错误");
                }
                break;
        }
    }
}
