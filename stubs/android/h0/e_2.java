// Stand-in for androidx.core's Pools.SimplePool (not served by any registry here): only the members this app calls.
package h0;

import java.util.ArrayDeque;

/** Keeps up to maxPoolSize released objects for reuse. */
public final class e_2<T> {
    public final int maxPoolSize;
    private final ArrayDeque<T> pool = new ArrayDeque<>();

    public e_2(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.maxPoolSize = maxPoolSize;
    }

    /** A pooled object, or null when the pool is empty. */
    public T acquire() {
        return pool.poll();
    }

    /** False when the pool is full or already holds the object. */
    public boolean release(T instance) {
        if (pool.size() >= maxPoolSize || pool.contains(instance)) {
            return false;
        }
        return pool.add(instance);
    }
}
