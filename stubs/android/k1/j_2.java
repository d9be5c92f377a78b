// Stand-in for Glide's ResourceDecoder (not served by any registry here): only the members this app calls.
package k1;

import m1.w_2;

public interface j_2 {
    /** Decodes source into a resource of at most the given size. */
    w_2 a(Object source, int width, int height, h_2 options);

    /** Whether this decoder can decode source. */
    boolean b(Object source, h_2 options);
}
