/*
 * Click handler shared by several screens that picks its action from an int mode and reads its
 * four untyped slots according to that mode. Mode 0 checks the registration form and hands the
 * work to UserTask mode 0 on the IO launcher. Mode 6 clears a tutorial preference. Mode 7 disables
 * the report send button and starts ActivityRunnable kind 2 in the background. Every other mode
 * redraws one report row in place.
 */
package app.user.tasks;

import app.model.Report;
import app.ui.UiTask;

import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;

import moye.sinemarket.cxkcxkckx.activity.user.RegisterActivity;

import app.support.BackgroundLauncher;
import app.support.Prefs;
import app.support.ToastHelper;
import app.listener.ActivityRunnable;
import app.ui.adapter.ReportAdapter;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.SettingsActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppReportActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick and with it the cast applied to each slot, so a mode paired
     * with slots of the wrong types fails with ClassCastException only when the view is clicked.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Slots are stored exactly as passed, with no type or null checks.
     */
    public ActionClickListener(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Modes 6 (reset the tutorials, SettingsActivity) and 7 (send the app report,
     * AppReportActivity) need only the screen.
     */
    public ActionClickListener(int mode, Object first) {
        this(first, null, null, null, mode);
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                RegisterActivity activity = (RegisterActivity) first;
                EditText name = (EditText) second;
                EditText pwd = (EditText) third;
                EditText qq = (EditText) fourth;

                // The button is disabled before validation, so further taps are ignored while this
                // request runs. The early returns below do not re-enable it here.
                activity.registerButton.setText("处理注册中");
                activity.registerButton.setEnabled(false);
                // Any '&' in the name or password stops registration before a task starts. For
                // example, the name "a&b" only posts this message through UiTask kind 6.
                if (name.getText().toString().contains("&") || pwd.getText().toString().contains("&")) {
                    activity.runOnUiThread(new UiTask(6, activity, "用户名或密码包含无法使用的字符"));
                    return;
                }
                // The QQ field is checked here only for emptiness, not for digits. UserTask parses
                // it with Long.parseLong and shows the failure from its own catch.
                if (name.getText().toString().isEmpty() || pwd.getText().toString().isEmpty() || qq.getText().toString().isEmpty()) {
                    activity.runOnUiThread(new UiTask(6, activity, "请输入用户名/密码/QQ号"));
                    return;
                }
                // The EditText views themselves are passed, not their text, so UserTask reads the
                // current text when it runs on the IO thread.
                UserTask userTask = new UserTask(activity, name, pwd, qq, 0);
                BackgroundLauncher.launchIo(userTask);
                break;
            case 6:
                // The home tutorial shows again the next time the home tab opens.
                Prefs.setBoolean("tutorial_home", false);
                ToastHelper.showToast((SettingsActivity) first, "教程已重置");
                break;
            case 7:
                AppReportActivity reportActivity = (AppReportActivity) first;
                // The button is enabled again by UiTask kind 2 once the result is back.
                reportActivity.findViewById(R.id.send_btn).setEnabled(false);
                // The content EditText view is passed, not its text, so the background task reads
                // the message itself.
                BackgroundLauncher.launchIo(new ActivityRunnable(reportActivity, reportActivity.findViewById(R.id.content_edit), 2));
                break;
            // Any other mode is a report row. The slots hold the adapter, report,
            // view holder and date format, in that order.
            default:
                ReportAdapter adapter = (ReportAdapter) first;
                Report report = (Report) second;
                ReportAdapter.ReportViewHolder holder = (ReportAdapter.ReportViewHolder) third;
                SimpleDateFormat format2 = (SimpleDateFormat) fourth;

                // Toggle between the original message and its reply
                if (report.normal) {
                    holder.title.setText(report.title);
                    holder.content.setText(adapter.buildStatusText(report));
                    // The original send time, formatted with the SimpleDateFormat taken from the
                    // fourth slot.
                    holder.time.setText(format2.format(report.time));
                } else {
                    holder.title.setText("(回复)" + report.title);
                    holder.content.setText(report.reply + "\n\n（点击返回）");
                    holder.time.setText("回复时间：" + format2.format(report.replyTime));
                }
                // The flag flips after drawing, so it names the side the next click will draw:
                // true draws the original message, false draws the reply.
                report.normal = !report.normal;

                break;
        }
    }
}
