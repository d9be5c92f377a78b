/*
 * Dialog for the file in apkFile. Tapping the root view closes it, one button hands off to
 * CloseClickListener with code 9, and the delete button removes the file and its row. The caller
 * must set apkFile, container and itemView before delete is tapped, because LocalFileClickListener
 * reads them only then.
 */
package app.dialog.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;

import app.dialog.BaseDialogFragment;
import app.listener.CloseClickListener;

import moye.sinemarket.cxkcxkckx.R;

public class LocalFileDialog extends BaseDialogFragment {

	public static final int DEFAULT_ID = 0;

	public File apkFile;
	public LinearLayout container;
	/**
	 * The row inside container that is removed after a successful delete.
	 */
	public View itemView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View view = inflater.inflate(R.layout.dialog_local_click, container, false);
		View root = view.findViewById(R.id.root);
		root.setOnClickListener(new LocalFileClickListener(this, 0));
		return view;
	}
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.install_btn).setOnClickListener(new CloseClickListener(9, this));
		view.findViewById(R.id.del_btn).setOnClickListener(new LocalFileClickListener(this, 1));
	}
}
