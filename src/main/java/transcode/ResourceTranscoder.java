package transcode;

import k1.h_2;

import m1.w_2;

/**
 * Converts a resource holding Z into a resource holding R, with options passed through from the
 * caller.
 */
public interface ResourceTranscoder<Z, R> {
    w_2<R> transcode(w_2<Z> toTranscode, h_2 options);
}
