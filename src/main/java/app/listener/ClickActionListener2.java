/*
 * Handles two unrelated clicks chosen by kind. Kind 0 opens a LocalFileDialog for an APK file row
 * on the local screen. Any other kind hands the profile edit fields to a UserEditLoader started
 * through BackgroundLauncher.launchIo. The view field means different things per kind: the tapped
 * row in one, the qq EditText in the other.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import moye.sinemarket.cxkcxkckx.activity.LocalActivity;
import moye.sinemarket.cxkcxkckx.activity.user.UserEditActivity;

import app.dialog.local.LocalFileDialog;
import app.support.BackgroundLauncher;
import app.user.tasks.UserEditLoader;
import base.BaseActivity;

public final class ClickActionListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // kind selects which screen's click this handles
        switch (kind) {
            // The dialog receives the file, the row that was tapped and the appList that contains
            // that row.
            case 0: {
                LocalActivity activity = (LocalActivity) target;
                File file = (File) arg;
                View itemView = this.view;
                LinearLayout appList = activity.appList;
                LocalFileDialog dialog = new LocalFileDialog();
                dialog.apkFile = file;
                dialog.container = appList;
                dialog.itemView = itemView;
                dialog.show(activity.getSupportFragmentManager());
                break;
            }
            default: {
                UserEditActivity activity = (UserEditActivity) target;
                final EditText nickname = (EditText) arg;
                final EditText qq = (EditText) view;
                // Both EditTexts themselves, not their current text, go to loader kind 1 along
                // with the activity.
                BackgroundLauncher.launchIo(new UserEditLoader(activity, nickname, qq, 1));
                break;
            }
        }
    }

    public final int kind;
    public final BaseActivity target;
    public final Object arg;
    public final View view;

    /**
     * Argument order is (target, arg, view, type), with the kind last.
     */
    public ClickActionListener2(BaseActivity target, Object arg, View view, int type) {
        this.kind = type; this.target = target; this.arg = arg; this.view = view;
    }
}
