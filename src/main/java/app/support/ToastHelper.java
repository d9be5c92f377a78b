/*
 * On the main thread the task runs at once instead of waiting in the queue; a null context returns
 * without a toast.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui.UiTask;

/**
 * Short toasts from any thread: the toast is posted to the main looper (UiTask kind 12).
 */
public final class ToastHelper {

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        // String.valueOf turns a null message into the text "null".
        UiTask task = new UiTask(12, String.valueOf(message), context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
