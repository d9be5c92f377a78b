/*
 * Routes a click to one screen action, chosen by the kind given at construction: closing the share
 * screen, sending a reply report in the background, picking an avatar image, opening the developer
 * certification dialog, hinting how to kick a login, or installing an APK from the local file
 * dialog. Each case casts target to the one type it serves and then returns. A kind paired with
 * the wrong target therefore fails with ClassCastException when clicked, not when the listener is
 * built.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.local.LocalFileDialog;
import app.list.LoginHistoryAdapter;
import app.support.BackgroundLauncher;
import app.support.ToastHelper;
import app.ui.UiTask;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.DialogActivity;
import moye.sinemarket.cxkcxkckx.activity.ShareActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.ReplyReportActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserInfoActivity;

/**
 * One click listener for several screens, chosen by kind (4 to 9). The target must be the type the
 * kind casts it to.
 */
public final class CloseClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and switched on for every click; any value outside 4 to 8 falls to the
     * default branch and is handled as 9.
     */
    public final int kind;
    /**
     * Held for the listener's lifetime; its runtime type must match the cast used by the chosen
     * kind.
     */
    public final Object target;

    public CloseClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 4: {
                ((ShareActivity) this.target).finish();
                return;
            }
            case 5: {
                ReplyReportActivity activity = (ReplyReportActivity) this.target;
                // The button stays disabled until ActivityRunnable kind 5 shows the result.
                activity.findViewById(R.id.send_btn).setEnabled(false);
                // The field itself, not its current text, is what UiTask kind 3 receives.
                EditText editText = activity.findViewById(R.id.content_edit);
                // UiTask kind 3 posts to the network, so it runs off the main thread.
                BackgroundLauncher.launchIo(new UiTask(3, activity, editText));
                return;
            }
            case 6: {
                UserEditActivity activity = (UserEditActivity) this.target;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // 22 is the request code onActivityResult takes as a picked avatar.
                activity.startActivityForResult(intent, 22);
                return;
            }
            case 7: {
                UserInfoActivity activity = (UserInfoActivity) this.target;
                // The card's own text says what the developer is certified as; the dialog shows it
                // in full.
                Intent intent = new Intent(activity, DialogActivity.class);
                intent.putExtra("title", "经认证的开发者");
                // The subtitle and content are read from the views at click time, so the dialog
                // shows whatever those cards display at that moment.
                intent.putExtra("subtitle", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
                intent.putExtra("content", ((TextView) activity.findViewById(R.id.official_text)).getText().toString());
                activity.startActivity(intent);
                return;
            }
            case 8: {
                LoginHistoryAdapter adapter = (LoginHistoryAdapter) this.target;
                // A plain click only tells how to end the session.
                ToastHelper.showToast(adapter.context, "长按可以踢出");
                return;
            }
            default: {
                // 9: install the APK the local file dialog was opened for.
                LocalFileDialog dialog = (LocalFileDialog) this.target;
                // The dialog is dismissed only after installApk returns; if installApk throws, the
                // dialog stays open.
                ClickActionListener.installApk(dialog.getHostContext(), dialog.apkFile);
                dialog.dismiss();
                return;
            }
        }
    }
}
