/*
 * Handles the delete and open-app buttons of ReplyDialogFragment. Action 0 queues a
 * ReplyDeleteTask for the dialog's reply and position on the IO launcher. Any other action opens
 * AppInfoActivity for the reply's app.
 */
package app.dialog.remote;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.list.ReplyAdapter;
import app.list.ReplyDeleteTask;
import app.support.BackgroundLauncher;

import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;

public final class AppDialogClickListener implements View.OnClickListener {

	public final int action;
	public final ReplyDialogFragment dialog;

	public AppDialogClickListener(ReplyDialogFragment dialog, int action){
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v){
		switch(action){

			case 0: {
				ReplyAdapter app = dialog.adapter;
				BackgroundLauncher.launchIo(new ReplyDeleteTask(app, dialog.reply, dialog.position));
				// The dialog closes at once, without waiting for the background delete to finish.
				dialog.dismiss();
				break;
			}

			default: {
				Context context = dialog.getHostContext();
				Intent intent = new Intent(context, AppInfoActivity.class);
				intent.putExtra("appid", dialog.reply.appId);
				// Started from the host context directly rather than through dialog.launch.
				context.startActivity(intent);
				dialog.dismiss();
				break;
			}
		}
	}
}
