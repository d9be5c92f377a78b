// Stand-in for Glide's Options (not served by any registry here): only the members this app calls.
package com.bumptech.glide.load;

/** Options passed through to decoders and transcoders; this app sets none. */
public final class Options {
}
