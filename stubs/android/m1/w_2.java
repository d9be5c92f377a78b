// Stand-in for Glide's Resource (not served by any registry here): only the members this app calls.
package m1;

public interface w_2<Z> {
    Z get();

    /** Recycles the resource; it must not be used afterwards. */
    void e();
}
