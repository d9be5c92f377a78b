// Stand-in for Glide's RequestManagerRetriever (not served by any registry here): only the members this app calls.
package com.bumptech.glide.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/** Hands out one request manager per activity or fragment, and one for the application. */
public final class RequestManagerRetriever {
    public final Glide glide;
    public final Managers managers = new Managers();
    private RequestManager application;

    public RequestManagerRetriever(Glide glide) {
        this.glide = glide;
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A null context falls through to the application manager here, where Glide throws
     * IllegalArgumentException; a ContextWrapper is also not unwrapped to find its activity, as
     * Glide does.
     */
    public synchronized RequestManager get(Context context) {
        if (context instanceof Activity && onMainThread()) {
            return get((Activity) context);
        }
        if (application == null) {
            application = new RequestManager(glide, null, null);
        }
        return application;
    }

    /**
     * There is no check for a destroyed activity here, whereas Glide throws
     * IllegalArgumentException for one.
     */
    public RequestManager get(Activity activity) {
        if (!onMainThread()) {
            return get(activity.getApplicationContext());
        }
        return managers.get(activity, () -> new RequestManager(glide, activity, null));
    }

    /** The fragment's own manager; isParentVisible is kept by the fragment's lifecycle, not used here. */
    public RequestManager supportFragmentGet(Context context, FragmentManager fragmentManager, Fragment fragment, boolean isParentVisible) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return managers.get(fragment, () -> new RequestManager(glide, activity, fragment));
    }

    /** Managers by owner, held weakly. */
    public static final class Managers {
        private final Map<Object, RequestManager> managers = new WeakHashMap<>();

        interface Factory {
            RequestManager make();
        }

        synchronized RequestManager get(Object owner, Factory factory) {
            RequestManager manager = managers.get(owner);
            if (manager == null || !manager.isActive()) {
                manager = factory.make();
                managers.put(owner, manager);
            }
            return manager;
        }

        /** Drops the managers whose owner is destroyed or detached. */
        public synchronized void removeInactive() {
            Iterator<RequestManager> it = managers.values().iterator();
            while (it.hasNext()) {
                if (!it.next().isActive()) {
                    it.remove();
                }
            }
        }
    }
}
