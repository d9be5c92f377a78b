// Stand-in for Glide's request options (not served by any registry here): only the members this app calls.
package com.bumptech.glide.request;

import java.util.ArrayList;

import strategy.LoadStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * circleCropTransform only sets a flag rather than adding Glide's CircleCrop transformation, and
 * transform ignores required, where Glide records the transformation as required.
 */
public final class RequestOptions {
    public LoadStrategy strategy;
    public boolean circleCrop;
    public final ArrayList<CenterCrop> transformations = new ArrayList<>();

    /** Options that crop the image to a circle. */
    public static RequestOptions circleCropTransform() {
        RequestOptions options = new RequestOptions();
        options.circleCrop = true;
        return options;
    }

    public RequestOptions diskCacheStrategy(LoadStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /** Adds a transformation; a required one is kept even when the image is already square. */
    public RequestOptions transform(CenterCrop transformation, boolean required) {
        this.transformations.add(transformation);
        return this;
    }
}
