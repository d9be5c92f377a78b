/*
 * Handles the info and ignore buttons of AppUpdateDialogFragment. Action 0 opens AppInfoActivity
 * for the app. Any other action appends the offered version to a JSON ignore list kept in Prefs
 * and asks the hosting UpdateListActivity to reload.
 */
package app.dialog.remote;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.list.AppManageAdapter;
import app.model.AppInfo;
import app.support.Prefs;
import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.activity.UpdateListActivity;
import moye.sinemarket.cxkcxkckx.activity.app.AppInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateClickListener implements View.OnClickListener {

	public final int action;
	public final AppUpdateDialogFragment dialog;

	public UpdateClickListener(AppUpdateDialogFragment dialog, int action){
		this.action = action;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View view){
		switch(this.action){

			case 0: {
				AppInfo info = this.dialog.info;
				Context context = this.dialog.getHostContext();
				Intent intent = new Intent(context, AppInfoActivity.class);
				intent.putExtra("appid", info.id);
				this.dialog.launch(intent);
				this.dialog.dismiss();
				break;
			}

			default: {
				AppInfo info = this.dialog.info;
				AppUpdateDialogFragment outer = this.dialog;
				try {
					// The stored value is a JSON array string, "[]" when absent. Entries are
					// appended without checking for a match, so ignoring the same version twice
					// stores it twice.
					String old = Prefs.getString("data_appupdate_ignore", "[]");
					JSONArray list = new JSONArray(old);
					JSONObject detail = new JSONObject();
					detail.put("app_name", info.appName);
					detail.put("package_name", info.packageName);
					detail.put("version_name", info.versionName);
					detail.put("version_code", info.versionCode);
					list.put(detail);
					String result = list.toString();
					Prefs.putString("data_appupdate_ignore", result);
					// host.context must be an UpdateListActivity. The cast runs after the
					// preference write, so if it fails the entry is already saved.
					AppManageAdapter listRoot = outer.host;
					ToastHelper.showToast(listRoot.context, "已忽略此版本");
					((UpdateListActivity)listRoot.context).populateIgnoreList();
					((UpdateListActivity)listRoot.context).refreshList();
					outer.dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
					ToastHelper.showToast(outer.getHostContext(), "忽略失败");
				}
				
				break;
			}
		}
	}
}
