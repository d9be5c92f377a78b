/*
 * Starts the reply editor for the list owned by target, passing the parent thread (kind 8) or the
 * app (any other kind), and uses the kind as the request code.
 */
package app.handler;

import android.content.Intent;
import android.view.View;

import app.detail.ReplyFragment;
import app.support.Prefs;
import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.SendReplyActivity;

/**
 * The reply button of a list of replies: kind 8 answers the thread shown by ReplyInfoActivity,
 * kind 10 writes a reply to the app of a ReplyFragment. Both start SendReplyActivity for a result,
 * so the list reloads when it returns.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 8: {
                ReplyInfoActivity activity = (ReplyInfoActivity) this.target;
                // This screen keeps its button when logged out, so the check is made here.
                if (Prefs.getString("token", "").isEmpty()) {
                    ToastHelper.showToast(activity, "登录后才可评论");
                    return;
                }
                Intent intent = new Intent(activity, SendReplyActivity.class);
                // The thread's own id becomes the parent of the new reply.
                intent.putExtra("fatherid", activity.fatherId);
                // The result returns to ReplyInfoActivity under request code 8.
                activity.startActivityForResult(intent, 8);
                return;
            }
            default: {
                // 10: the fragment's page holds the app id.
                ReplyFragment fragment = (ReplyFragment) this.target;
                // No login check is made for this kind.
                Intent intent = new Intent(fragment.requireContext(), SendReplyActivity.class);
                intent.putExtra("appid", fragment.page);
                // Started from the fragment, so the result is delivered to the fragment under
                // request code 10.
                fragment.startActivityForResult(intent, 10);
                return;
            }
        }
    }
}
