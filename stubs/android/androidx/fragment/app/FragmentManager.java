// Stand-in for androidx.fragment (not served by any registry here): only the members this app calls.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fragments of one activity (or of one parent fragment) and runs their lifecycle at
 * once: add attaches, creates and places the view; remove destroys.
 */
public class FragmentManager {
    final FragmentHostCallback<?> host;
    /** The fragment whose view holds the containers, or null for the activity's manager. */
    final Fragment parent;
    private final ArrayList<Fragment> added = new ArrayList<>();

    FragmentManager(FragmentHostCallback<?> host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    /**
     * Adds the fragment into the view with the given id (looked up in the parent fragment's view or
     * the activity). With id 0 the view is made with a null container and placed nowhere.
     */
    public void add(int containerViewId, Fragment fragment, String tag) {
        ViewGroup container = null;
        if (containerViewId != 0) {
            View found = this.parent != null ? (this.parent.getView() == null ? null : this.parent.getView().findViewById(containerViewId)) : this.host.mActivity.findViewById(containerViewId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerViewId) + " for fragment " + fragment);
            }
            container = (ViewGroup) found;
        }
        add(container, fragment, tag);
    }

    /** Adds the fragment and places its view (if any) as the last child of the container. */
    public void add(ViewGroup container, Fragment fragment, String tag) {
        if (fragment.mAdded) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        // The library has no add on the manager itself; adds go through a FragmentTransaction that
        // runs after commit, while here onCreate, onCreateView and onViewCreated all run before
        // this returns, and the tag is not kept.
        this.added.add(fragment);
        fragment.manager = this;
        fragment.mHost = this.host;
        fragment.mAdded = true;
        fragment.onCreate(null);
        LayoutInflater inflater = LayoutInflater.from(this.host.mActivity);
        View view = fragment.onCreateView(inflater, container, (Bundle) null);
        fragment.view = view;
        if (view != null) {
            if (container != null) {
                container.addView(view);
            }
            if (fragment.mHidden) {
                view.setVisibility(View.GONE);
            }
            fragment.onViewCreated(view, null);
        }
    }

    /** Destroys the fragment's view and the fragment, and detaches it. */
    public void remove(Fragment fragment) {
        // Removal also runs at once here rather than through a transaction.
        if (!this.added.remove(fragment)) {
            return;
        }
        destroy(fragment);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(this.added);
    }

    final void destroyAll() {
        ArrayList<Fragment> all = new ArrayList<>(this.added);
        this.added.clear();
        for (int i = all.size() - 1; i >= 0; i--) {
            destroy(all.get(i));
        }
    }

    private void destroy(Fragment fragment) {
        if (fragment.childManager != null) {
            fragment.childManager.destroyAll();
        }
        View view = fragment.view;
        if (view != null) {
            fragment.onDestroyView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            fragment.view = null;
        }
        fragment.onDestroy();
        fragment.mAdded = false;
        fragment.mHost = null;
        fragment.manager = null;
        fragment.childManager = null;
    }
}
