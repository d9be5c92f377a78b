// Stand-in for Glide's Resource (not served by any registry here): only the members this app calls.
package com.bumptech.glide.load.engine;

/**
 * Glide's Resource also declares getResourceClass and getSize; this one has only get and recycle.
 */
public interface Resource<Z> {
    Z get();

    /** Recycles the resource; it must not be used afterwards. */
    void recycle();
}
