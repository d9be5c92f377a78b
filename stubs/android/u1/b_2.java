// Stand-in for Glide's simple resource (bytes, file) (not served by any registry here): only the members this app calls.
package u1;

import m1.w_2;

/** Holds a byte array or a file as it is; recycling it frees nothing. */
public final class b_2<T> implements w_2<T> {
    public final T data;

    public b_2(T data) {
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
    public void e() {
    }
}
