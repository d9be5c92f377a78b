/*
 * Deletes a reply by calling the API's reply/delete endpoint with its id, then updates the
 * adapter. An empty msg in the JSON response means success: the item is removed from the list, the
 * change is announced, and a success toast is shown. A non-empty msg is shown as the toast
 * instead. Any exception, including network or JSON errors, shows an error toast.
 */
package app.list;

import app.support.CloudCommandHandler;
import app.support.HttpClient;
import app.support.ToastHelper;
import app.model.ReplyItem;

public final class ReplyDeleteTask implements Runnable {

    public final ReplyAdapter adapter;
    public final ReplyItem item;
    public final int position;

    public ReplyDeleteTask(ReplyAdapter adapter, ReplyItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            int id = item.id;
            String msg = HttpClient.getJson(CloudCommandHandler.getApiAddress() + "reply/delete?id=" + id).getString("msg");
            if (!msg.isEmpty()) {
                ToastHelper.showToast(adapter.context, msg);
            } else {
                // remove(item) removes by equality rather than index, so position is used only for
                // the notifications.
                adapter.items.remove(item);
                adapter.notifyItemRangeRemoved(position, 1);
                int size = adapter.items.size();
                adapter.notifyItemRangeChanged(position, size);
                ToastHelper.showToast(adapter.context, "删除成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(adapter.context, "删除时发生错误");
        }
    }

}
