// Stand-in for androidx.fragment (not served by any registry here): only the members this app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a screen hosted by a FragmentActivity through a FragmentManager. The manager attaches
 * it, makes its view with onCreateView and hands that view to onViewCreated.
 */
public class Fragment {
    /** The host, set while attached. */
    public FragmentHostCallback<?> mHost;
    /** True while added to a manager. */
    public boolean mAdded;
    /** True while hidden. */
    public boolean mHidden;
    /** Set by the base lifecycle callbacks when they run. */
    public boolean mCalled;
    /** The view made by onCreateView, null before and after. */
    View view;
    FragmentManager manager;
    FragmentManager childManager;

    public Fragment() {
    }

    /** The host context; throws when not attached. */
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** The host activity; throws when not attached. */
    public final FragmentActivity requireActivity() {
        FragmentActivity activity = this.mHost == null ? null : (FragmentActivity) this.mHost.mActivity;
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    /** The host context, or null when not attached. */
    public final Context getContext() {
        return this.mHost == null ? null : this.mHost.mActivity;
    }

    /** The host's resources; throws when not attached. */
    public final Resources getResources() {
        return requireContext().getResources();
    }

    /** The manager of fragments placed inside this one's view. */
    public final FragmentManager getChildFragmentManager() {
        if (this.childManager == null) {
            if (this.mHost == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            this.childManager = new FragmentManager(this.mHost, this);
        }
        return this.childManager;
    }

    public final View getView() {
        return this.view;
    }

    /**
     * FragmentManager.add always passes null here, where the library hands over the restored state
     * when the fragment is recreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        this.mCalled = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
        this.mCalled = true;
    }

    public void onDestroy() {
        this.mCalled = true;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult with the same request code. */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    /** Sets the hidden flag and tells the fragment when it changes. */
    final void setHidden(boolean hidden) {
        // The flag flips and onHiddenChanged runs at once; in the library, hiding goes through a
        // FragmentTransaction and the callback runs when it executes.
        if (this.mHidden != hidden) {
            this.mHidden = hidden;
            onHiddenChanged(hidden);
        }
    }

    final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
