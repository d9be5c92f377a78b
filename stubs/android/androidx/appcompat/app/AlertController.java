// Stand-in for androidx.appcompat (not served by any registry here): only the members this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Holder of what an AlertDialog.Builder collects.
 */
public class AlertController {
    /** The dialog's settings, filled in by the caller and read by AlertDialog.Builder.create(). */
    public static class AlertParams {
        public final Context mContext;
        /** Title. */
        public CharSequence mTitle;
        /** Message. */
        public CharSequence mMessage;
        /** Positive button text. */
        public CharSequence mPositiveButtonText;
        /** Positive button listener. */
        public DialogInterface.OnClickListener mPositiveButtonListener;
        /** Cancelable. */
        public boolean mCancelable = true;

        public AlertParams(Context context) {
            this.mContext = context;
        }
    }
}
