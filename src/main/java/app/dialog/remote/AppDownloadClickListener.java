/*
 * Handles taps in AppUpdateDialogFragment: action 0, set on the root view, only closes the dialog,
 * and any other action opens AppDownloadListActivity for the dialog's app.
 */
package app.dialog.remote;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import moye.sinemarket.cxkcxkckx.activity.app.AppDownloadListActivity;

public final class AppDownloadClickListener implements View.OnClickListener {

	public final int action;
	public final AppUpdateDialogFragment dialog;

	public AppDownloadClickListener(AppUpdateDialogFragment dialog, int action){
		this.action = action;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v){
		switch(action){
			case 0:
				dialog.dismiss();
				break;

			default:
				Context context = dialog.getHostContext();
				Intent intent = new Intent(context, AppDownloadListActivity.class);
				// The app id goes under the extra key "appid", and the activity is started through
				// the dialog's launch method.
				intent.putExtra("appid", dialog.info.id);
				dialog.launch(intent);
				dialog.dismiss();
				break;
		}
	}
}
