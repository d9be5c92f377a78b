// Stand-in for androidx.core's AccessibilityViewCommand (not served by any registry here): only the members this app calls.
package j0;

import android.view.View;

public interface k_2 {
    /** Performs the command on view; true when it was handled. */
    boolean a(View view);
}
