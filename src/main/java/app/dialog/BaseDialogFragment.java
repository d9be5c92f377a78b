/*
 * Hosts a fragment's view in a plain Dialog instead of an activity layout, and keeps the fragment
 * registered with its manager only while the dialog is up. show must run first: it records the
 * manager that detach later removes the fragment from, and it creates the dialog whose dismiss
 * listener calls detach.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A fragment shown in a dialog window: show(fm) adds it to the manager (its view is made by
 * onCreateView) and puts that view in a dialog; dismiss() closes the dialog and removes the
 * fragment. Closing the dialog any other way (back, outside touch) removes it too.
 */
public class BaseDialogFragment extends Fragment {

    public Dialog dialog;
    public FragmentManager fragmentManager;

    public void show(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // The class name serves as the tag.
        fragmentManager.add(0, this, getClass().getName());
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getView();
        // With no view, the dialog is shown empty.
        if (view != null) {
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                detach();
            }
        });
        this.dialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        detach();
    }

    void detach() {
        // A fragment that was never shown has no manager, so detaching it does nothing.
        if (this.fragmentManager != null) {
            this.fragmentManager.remove(this);
        }
    }

    /**
     * The context of the screen that shows this dialog, null once it is closed.
     */
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Starts a screen from this dialog (call it before dismiss()).
     */
    public void launch(Intent intent) {
        // Needs the fragment still attached, which is why callers launch before dismissing.
        startActivity(intent);
    }
}
