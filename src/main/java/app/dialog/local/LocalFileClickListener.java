/*
 * Handles taps inside LocalFileDialog: action 0 only closes the dialog, and any other action
 * deletes the dialog's apkFile and then closes it.
 */
package app.dialog.local;

import android.view.View;

import app.support.ToastHelper;

public final class LocalFileClickListener implements View.OnClickListener {

	public final int action;
	public final LocalFileDialog dialog;

	public LocalFileClickListener(LocalFileDialog dialog, int action){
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
				// The row stays in the list when the delete returns false, and the dialog closes
				// either way.
				if(dialog.apkFile.delete()) {
					dialog.container.removeView(dialog.itemView);
				}else{
					ToastHelper.showToast(dialog.getHostContext(), "删除失败");
				}
				dialog.dismiss();
				break;
		}
	}
}
