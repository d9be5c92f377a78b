// Stand-in for androidx.appcompat (not served by any registry here): only the members this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A platform alert dialog, built from AlertController.AlertParams.
 */
public class AlertDialog extends android.app.AlertDialog {
    /**
     * This stub subclasses the platform android.app.AlertDialog, while androidx's AlertDialog
     * extends AppCompatDialog instead and is no android.app.AlertDialog.
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    /** Collects title, message, positive button and cancelable in field P, then create() builds. */
    public static class Builder {
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            this.P = new AlertController.AlertParams(context);
        }

        /** Creates the dialog from the collected settings (not shown yet). */
        public AlertDialog create() {
            AlertController.AlertParams p = this.P;
            AlertDialog dialog = new AlertDialog(p.mContext);
            if (p.mTitle != null) {
                dialog.setTitle(p.mTitle);
            }
            if (p.mMessage != null) {
                dialog.setMessage(p.mMessage);
            }
            if (p.mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.mPositiveButtonText, p.mPositiveButtonListener);
            }
            dialog.setCancelable(p.mCancelable);
            dialog.setCanceledOnTouchOutside(p.mCancelable);
            return dialog;
        }
    }
}
