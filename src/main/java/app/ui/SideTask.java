/*
 * Runs one of four small actions chosen by kind, casting target to the type that kind expects and
 * using value as its integer argument. Kind 0 reports a font retrieval failure to a callback. Kind
 * 1 settles a side sheet into a state. Kind 2 loads a page by id and posts the result to UiTask
 * kind 1. Any other kind marks the home fragment's update card with a pending count.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.api.ApiClient;
import app.model.ButtonItem;
import app.support.ToastHelper;

import moye.sinemarket.cxkcxkckx.R;
import moye.sinemarket.cxkcxkckx.activity.PageActivity;

import ui.home.HomeClickListener;
import ui.home.HomeFragment;

public final class SideTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Argument order is value, kind, target, unlike UiTask's kind, target, arg; swapping the two
     * ints still compiles and selects a different kind.
     */
    public SideTask(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((FontHolder.TypefaceCallback) this.target).onRetrievalFailed(this.value);
                return;
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                int state = this.value;
                View view = (View) sideSheetBehavior.viewRef.get();
                // If the reference no longer yields a view, the task does nothing and the
                // requested state is dropped.
                if (view != null) {
                    sideSheetBehavior.startSettling(view, state, false);
                    return;
                }
                return;
            case 2:
                PageActivity pageActivity = (PageActivity) this.target;
                int pageId = this.value;
                try {
                    // Blocks on the network, so it must run off the main thread. A null page still
                    // goes to UiTask kind 1, which closes the activity; so does a failed load,
                    // after a toast.
                    ButtonItem page = ApiClient.fetchPage(pageId);
                    pageActivity.runOnUiThread(new UiTask(1, pageActivity, page));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(pageActivity, "加载失败");
                    pageActivity.runOnUiThread(new UiTask(1, pageActivity, null));
                    return;
                }
            // Reached for every kind other than 0, 1 and 2. Example: value 3 shows "3个待更新" in the
            // danger color, and tapping the card then goes to HomeClickListener kind 2.
            default:
                int count = this.value;
                ((TextView) ((HomeFragment) this.target).updateCard.findViewById(R.id.update_text)).setText(count + "个待更新");
                ((TextView) ((HomeFragment) this.target).updateCard.findViewById(R.id.update_text)).setTextColor(((HomeFragment) this.target).getResources().getColor(R.color.danger));
                ((HomeFragment) this.target).updateCard.setOnClickListener(new HomeClickListener((HomeFragment) this.target, 2));
                return;
        }
    }
}
