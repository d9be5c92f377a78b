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
    public FragmentHostCallback<?> v;
    /** True while added to a manager. */
    public boolean n;
    /** True while hidden. */
    public boolean B;
    /** Set by the base lifecycle callbacks when they run. */
    public boolean F;
    /** The view made by onCreateView, null before and after. */
    View view;
    FragmentManager manager;
    FragmentManager childManager;

    public Fragment() {
    }

    /** The host context; throws when not attached. */
    public final Context requireContext() {
        Context context = h();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** The host activity; throws when not attached. */
    public final FragmentActivity J() {
        FragmentActivity activity = this.v == null ? null : (FragmentActivity) this.v.c;
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    /** The host context, or null when not attached. */
    public final Context h() {
        return this.v == null ? null : this.v.c;
    }

    /** The host's resources; throws when not attached. */
    public final Resources n() {
        return requireContext().getResources();
    }

    /** The manager of fragments placed inside this one's view. */
    public final FragmentManager f() {
        if (this.childManager == null) {
            if (this.v == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            this.childManager = new FragmentManager(this.v, this);
        }
        return this.childManager;
    }

    public final View getView() {
        return this.view;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.F = true;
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
        this.F = true;
    }

    public void onDestroy() {
        this.F = true;
    }

    public void startActivity(Intent intent) {
        J().startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult with the same request code. */
    public void startActivityForResult(Intent intent, int requestCode) {
        J().startActivityFromFragment(this, intent, requestCode);
    }

    /** Sets the hidden flag and tells the fragment when it changes. */
    final void setHidden(boolean hidden) {
        if (this.B != hidden) {
            this.B = hidden;
            onHiddenChanged(hidden);
        }
    }

    final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
