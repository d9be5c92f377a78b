/*
 * Dialog for one available app update that shows the AppInfo's name and version name. The info and
 * ignore buttons go to UpdateClickListener actions 0 and 1, download goes to
 * AppDownloadClickListener action 1, and tapping the root closes the dialog.
 */
package app.dialog.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;
import app.list.AppManageAdapter;
import app.model.AppInfo;

import moye.sinemarket.cxkcxkckx.R;

public class AppUpdateDialogFragment extends BaseDialogFragment {

	public static final int DEFAULT_TYPE = 0;

	/**
	 * Must be set before the view is created, since onViewCreated reads its fields directly.
	 */
	public AppInfo info;
	/**
	 * Adapter whose context UpdateClickListener uses after an ignore; that context must be an
	 * UpdateListActivity for the ignore to complete.
	 */
	public AppManageAdapter host;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View view = inflater.inflate(R.layout.dialog_appcard_update, container, false);
		view.findViewById(R.id.root).setOnClickListener(new AppDownloadClickListener(this, 0));
		return view;
	}
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		AppInfo info = this.info;
		TextView title = view.findViewById(R.id.title);
		title.setText(info.appName);
		TextView desc = view.findViewById(R.id.desc);
		desc.setText(info.versionName);
		view.findViewById(R.id.info_btn).setOnClickListener(new UpdateClickListener(this, 0));
		view.findViewById(R.id.download_btn).setOnClickListener(new AppDownloadClickListener(this, 1));
		view.findViewById(R.id.ignore_btn).setOnClickListener(new UpdateClickListener(this, 1));
	}
}
