// Stand-in for androidx.appcompat (not served by any registry here): only the members this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Holder of what an AlertDialog.Builder collects.
 */
public class AlertController {
    /** The dialog's settings, filled in by the caller and read by AlertDialog.Builder.a(). */
    public static class AlertParams {
        public final Context a;
        /** Title. */
        public CharSequence d;
        /** Message. */
        public CharSequence f;
        /** Positive button text. */
        public CharSequence g;
        /** Positive button listener. */
        public DialogInterface.OnClickListener h;
        /** Cancelable. */
        public boolean i = true;

        public AlertParams(Context context) {
            this.a = context;
        }
    }
}
