// Stand-in for Glide's ResourceDecoder (not served by any registry here): only the members this app calls.
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

/**
 * Glide's ResourceDecoder is generic in its source and resource types, and both its methods may
 * throw IOException; this one takes Object and declares no exception.
 */
public interface ResourceDecoder {
    /** Decodes source into a resource of at most the given size. */
    Resource decode(Object source, int width, int height, Options options);

    /** Whether this decoder can decode source. */
    boolean handles(Object source, Options options);
}
