/*
 * Dialog for one reply from a ReplyAdapter that titles itself with the author's name and decides
 * which buttons appear. Report is always wired, delete shows only when reply.mine is true, and
 * reply needs a stored token. With showFather set, the reply button gives way to a button for the
 * parent reply or app. The caller sets adapter, reply, position and showFather before showing it.
 */
package app.dialog.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;
import app.list.ReplyAdapter;
import app.listener.ClickActionListener;
import app.model.ReplyItem;
import app.support.Prefs;

import java.text.SimpleDateFormat;
import java.util.Locale;

import moye.sinemarket.cxkcxkckx.R;

public class ReplyDialogFragment extends BaseDialogFragment {

	public static final int DEFAULT_TYPE = 0;

	public boolean showFather;
	public int position;

	public ReplyAdapter adapter;
	public ReplyItem reply;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.dialog_reply_longclick, container, false);
		view.findViewById(R.id.root).setOnClickListener(new ReplyDialogClickListener(this, 0));
		return view;
	}
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		((TextView)view.findViewById(R.id.title)).setText(reply.user.name + "的评论");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		view.findViewById(R.id.report_btn).setOnClickListener(new ClickActionListener(8, this, format));
		view.findViewById(R.id.reply_btn).setOnClickListener(new ReplyDialogClickListener(this, 1));
	
		if(!this.reply.mine){
			view.findViewById(R.id.del_btn).setVisibility(View.GONE);
		}
		String token = Prefs.getString("token", "");
		if(token.isEmpty()){
			view.findViewById(R.id.reply_btn).setVisibility(View.GONE);
		}

		// The delete listener is attached even when the button is hidden, so visibility alone
		// keeps others' replies from being deleted.
		view.findViewById(R.id.del_btn).setOnClickListener(new AppDialogClickListener(this, 0));
		if(showFather){
			view.findViewById(R.id.reply_btn).setVisibility(View.GONE);
			view.findViewById(R.id.father_btn).setVisibility(View.VISIBLE);
			// A fatherId of -1 means there is no parent reply, so the app page is tried next. If
			// appId is also -1, the father button stays visible with no listener set here.
			if(reply.fatherId != -1){
				view.findViewById(R.id.father_btn).setOnClickListener(new ReplyDialogClickListener(this, 2));
			}else if(reply.appId != -1){
				view.findViewById(R.id.father_btn).setOnClickListener(new AppDialogClickListener(this, 1));
			}
		}
	}
}
