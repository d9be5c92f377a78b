// Stand-in for Glide's simple resource (bytes, file) (not served by any registry here): only the members this app calls.
package com.bumptech.glide.load.resource;

import com.bumptech.glide.load.engine.Resource;

/** Holds a byte array or a file as it is; recycling it frees nothing. */
public final class SimpleResource<T> implements Resource<T> {
    /**
     * This field is public here, whereas in Glide's SimpleResource it is protected.
     */
    public final T data;

    public SimpleResource(T data) {
        if (data == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.data = data;
    }

    @Override
    public T get() {
        return data;
    }

    @Override
    public void recycle() {
    }
}
