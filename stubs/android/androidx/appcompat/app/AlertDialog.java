// Stand-in for androidx.appcompat (not served by any registry here): only the members this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A platform alert dialog, built from AlertController.AlertParams.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    /** Collects title, message, positive button and cancelable in field a, then a() builds. */
    public static class Builder {
        public final AlertController.AlertParams a;

        public Builder(Context context) {
            this.a = new AlertController.AlertParams(context);
        }

        /** Creates the dialog from the collected settings (not shown yet). */
        public AlertDialog a() {
            AlertController.AlertParams p = this.a;
            AlertDialog dialog = new AlertDialog(p.a);
            if (p.d != null) {
                dialog.setTitle(p.d);
            }
            if (p.f != null) {
                dialog.setMessage(p.f);
            }
            if (p.g != null) {
                DialogInterface.OnClickListener listener = p.h;
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.g, listener);
            }
            dialog.setCancelable(p.i);
            dialog.setCanceledOnTouchOutside(p.i);
            return dialog;
        }
    }
}
