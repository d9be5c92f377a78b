// Stand-in for Glide's RequestManager (not served by any registry here): only the members this app calls.
package com.bumptech.glide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Starts loads for one owner (the application, an activity or a fragment). */
public final class RequestManager {
    public final Glide glide;
    public final Activity activity;
    public final Fragment fragment;

    public RequestManager(Glide glide, Activity activity, Fragment fragment) {
        this.glide = glide;
        this.activity = activity;
        this.fragment = fragment;
    }

    public RequestBuilder asDrawable() {
        return new RequestBuilder(this);
    }

    /** Results are dropped once the owner is gone. */
    public boolean isActive() {
        return (activity == null || !activity.isDestroyed()) && (fragment == null || fragment.getContext() != null);
    }
}
