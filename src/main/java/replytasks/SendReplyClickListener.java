/*
 * Posts reply text for an app id and a parent id, and reports the outcome back on the UI thread.
 * onClick checks the text, disables the clicked view, and runs the form request through
 * BackgroundLauncher.launchIo. It then returns to the main thread with runOnUiThread to enable the
 * view again and either close the activity or pass the server's message to showMessage. The
 * listener holds the activity, the edit box and the result intent for the whole exchange.
 */
package replytasks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import moye.sinemarket.cxkcxkckx.R;

import org.json.JSONObject;

import app.support.BackgroundLauncher;
import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;

/**
 * The send button of SendReplyActivity: POST reply/send with appid, fatherid and the text. An
 * empty message from the server means success: the screen closes with RESULT_OK and the intent it
 * was started with; otherwise the message is shown and the screen stays.
 */
public final class SendReplyClickListener implements View.OnClickListener {

    public final Activity activity;
    public final EditText editText;
    public final int appId;
    public final int fatherId;
    public final Intent intent;

    public SendReplyClickListener(Activity activity, EditText editText, int appId, int fatherId, Intent intent) {
        this.activity = activity;
        this.editText = editText;
        this.appId = appId;
        this.fatherId = fatherId;
        this.intent = intent;
    }

    @Override
    public final void onClick(final View v) {
        final String content = editText.getText().toString();
        // Text of only whitespace counts as empty too, so no request goes out for it; text that
        // passes is sent untrimmed.
        if (content.trim().isEmpty()) {
            showMessage("评论内容不能为空");
            return;
        }
        // no second request while one is running
        v.setEnabled(false);
        BackgroundLauncher.launchIo(new Runnable() {
            @Override
            public void run() {
                // msg ends up as either the server's msg field or an error text, so no exception
                // leaves the background runnable.
                String msg;
                try {
                    // the text is URL-encoded so & or = in it cannot split the form
                    String body = "appid=" + appId + "&fatherid=" + fatherId + "&content=" + URLEncoder.encode(content);
                    JSONObject json = new JSONObject(HttpClient.postForm(CloudCommandHandler.getApiAddress() + "reply/send", body).body().string());
                    // getString throws when the response has no msg field; that lands in the catch
                    // and is reported as a send error, not as success.
                    msg = json.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error text is never empty, even when getMessage is null, so a failure
                    // can never be taken for success below.
                    msg = "发送错误：" + e.getMessage();
                }
                // A final copy is needed because msg is assigned on more than one path, and the
                // inner Runnable can only capture effectively final locals.
                final String result = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is enabled again on both outcomes, so a failed send can be
                        // retried.
                        v.setEnabled(true);
                        if (result.isEmpty()) {
                            ToastHelper.showToast(activity, "发送成功");
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            showMessage(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The message goes to a toast and, when the screen has one, to its tip card.
     */
    public final void showMessage(String msg) {
        ToastHelper.showToast(activity, msg);
        // findViewById returns null on a screen without a tip card, and then only the toast is
        // shown.
        View card = activity.findViewById(R.id.tip_card);
        if (card != null) {
            card.setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.tip_text)).setText(msg);
        }
    }
}
