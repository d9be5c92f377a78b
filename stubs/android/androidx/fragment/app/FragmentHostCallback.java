// Stand-in for androidx.fragment (not served by any registry here): only the members this app calls.
package androidx.fragment.app;

import android.app.Activity;

/**
 * The host that attached fragments reach their activity through.
 */
public class FragmentHostCallback<E> {
    /** The host activity. */
    public final Activity mActivity;

    public FragmentHostCallback(Activity activity) {
        this.mActivity = activity;
    }
}
