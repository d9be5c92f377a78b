/*
 * Opens a dialog for a tapped list row, and actionType picks which one: 0 shows a
 * ReplyDialogFragment for a ReplyAdapter row, and any other value shows an AppUpdateDialogFragment
 * for an AppManageAdapter row. The constructor captures the adapter, the row object and the
 * position when the row is bound. onClick hands these to the dialog and shows it through the
 * fragment manager of the adapter's context.
 */
package app.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.remote.AppUpdateDialogFragment;
import app.dialog.remote.ReplyDialogFragment;
import app.model.AppInfo;
import app.model.ReplyItem;

public final class AdapterClickListener implements View.OnClickListener {

    public final int actionType;
    public final RecyclerView.Adapter adapter;
    public final Object target;
    public final int position;

    public AdapterClickListener(RecyclerView.Adapter adapter, Object target, int position, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.target = target;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Each branch casts adapter and target to the types it expects, so the actionType passed
        // in must match the adapter, or the click throws ClassCastException.
        switch (this.actionType) {
            // 回复
            case 0:
                {
                    ReplyAdapter replyAdapter = (ReplyAdapter) adapter;
                    ReplyItem reply = (ReplyItem) target;
                    // This is the position captured at bind time; the final field is not refreshed
                    // if rows move before the click.
                    int position = this.position;
                    boolean mine = replyAdapter.mine;
                    ReplyDialogFragment dialog = new ReplyDialogFragment();
                    dialog.adapter = replyAdapter;
                    dialog.reply = reply;
                    dialog.position = position;
                    // showFather follows the adapter's mine flag, so a list of the user's own
                    // replies opens the dialog in that mode.
                    dialog.showFather = mine;
                    // The adapter's context must be a FragmentActivity, or this cast throws.
                    dialog.show(((FragmentActivity) replyAdapter.context).getSupportFragmentManager());
                    return;
                }
            // Every actionType except 0 lands here, not just one specific code.
            default:
                {
                    AppManageAdapter appManageAdapter = (AppManageAdapter) adapter;
                    AppInfo appInfo = (AppInfo) target;
                    AppUpdateDialogFragment dialog = new AppUpdateDialogFragment();
                    dialog.host = appManageAdapter;
                    dialog.info = appInfo;
                    // The same FragmentActivity requirement as the reply branch applies to
                    // appManageAdapter.context.
                    dialog.show(((FragmentActivity) appManageAdapter.context).getSupportFragmentManager());
                    return;
                }
        }
    }

}
