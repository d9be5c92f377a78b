/*
 * Copies a downloaded file's path to the system clipboard when its path text is long-pressed, then
 * confirms with a toast.
 */
package app.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import java.io.File;

import moye.sinemarket.cxkcxkckx.activity.DownloadActivity;

import app.support.ToastHelper;

public final class CopyPathLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        // copies the saved file's path to the clipboard
        Context context = activity;
        // The string clipboard is the value of Context.CLIPBOARD_SERVICE; the path is stored as a
        // plain-text clip under a fixed label.
        String path = file.getPath();
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("label", path));
        ToastHelper.showToast(context, "已复制到剪贴板");
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    public final DownloadActivity activity;
    public final File file;

    public CopyPathLongClickListener(DownloadActivity activity, File file) {
        this.activity = activity; this.file = file;
    }
}
