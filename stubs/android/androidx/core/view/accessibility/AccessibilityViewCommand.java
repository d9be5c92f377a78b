// Stand-in for androidx.core's AccessibilityViewCommand (not served by any registry here): only the members this app calls.
package androidx.core.view.accessibility;

import android.view.View;

/**
 * The library's perform also takes a second, arguments parameter; here it takes only the view.
 */
public interface AccessibilityViewCommand {
    /** Performs the command on view; true when it was handled. */
    boolean perform(View view);
}
