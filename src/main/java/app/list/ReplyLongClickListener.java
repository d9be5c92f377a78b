/*
 * Opens the reply dialog on a long press, with the same setup AdapterClickListener uses for taps:
 * the adapter, the reply, the bind-time position, and the adapter's mine flag as showFather. The
 * adapter's context must be a FragmentActivity for the cast. Returning true consumes the press.
 */
package app.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog.remote.ReplyDialogFragment;
import app.model.ReplyItem;

public final class ReplyLongClickListener implements View.OnLongClickListener {

    public final ReplyAdapter adapter;
    public final ReplyItem item;
    public final int position;

    public ReplyLongClickListener(ReplyAdapter adapter, ReplyItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ReplyAdapter adapter = this.adapter;
        ReplyItem item = this.item;
        int position = this.position;
        boolean mine = adapter.mine;
        ReplyDialogFragment dialog = new ReplyDialogFragment();
        dialog.adapter = adapter;
        dialog.reply = item;
        dialog.position = position;
        dialog.showFather = mine;
        dialog.show(((FragmentActivity) adapter.context).getSupportFragmentManager());
        return true;
    }
}
