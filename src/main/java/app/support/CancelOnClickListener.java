/*
 * Stateless listener; one instance can serve any number of dialog buttons, and which is ignored.
 */
package app.support;

import android.content.DialogInterface;

/**
 * A dialog button that closes its dialog.
 */
public final class CancelOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
