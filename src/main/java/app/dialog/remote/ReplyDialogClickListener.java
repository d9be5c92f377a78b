/*
 * Handles the close, reply and parent-thread buttons of ReplyDialogFragment, choosing the branch
 * by action and closing the dialog after each.
 */
package app.dialog.remote;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import moye.sinemarket.cxkcxkckx.activity.reply.ReplyInfoActivity;
import moye.sinemarket.cxkcxkckx.activity.reply.SendReplyActivity;

public final class ReplyDialogClickListener implements View.OnClickListener {

	public final int action;
	public final ReplyDialogFragment dialog;

	public ReplyDialogClickListener(ReplyDialogFragment dialog, int action){
		this.action = action;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v){
		switch(action){

			case 0:
				dialog.dismiss();
				break;

			case 1: {
				Context context = dialog.getHostContext();
				Intent intent = new Intent(context, SendReplyActivity.class);
				// Action 1 passes this reply's own id under "fatherid" and starts the activity
				// through the dialog's launch method.
				intent.putExtra("fatherid", dialog.reply.id);
				dialog.launch(intent);
				dialog.dismiss();
				break;
			}

			default: {
				Context context = dialog.getHostContext();
				Intent intent = new Intent(context, ReplyInfoActivity.class);
				// Any other action passes the reply's fatherId rather than its id, and starts the
				// activity from the host context.
				intent.putExtra("fatherid", dialog.reply.fatherId);
				context.startActivity(intent);
				dialog.dismiss();
				break;
			}
		}
	}
}
