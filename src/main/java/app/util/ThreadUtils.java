/*
 * Two thread helpers: a check that throws unless called on the main thread, and a null-free list
 * copy of a collection.
 */
package app.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ThreadUtils {
    public static void assertMainThread() {
        // A thread with no Looper gets null here, which also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /** A copy to iterate while the original may change; null items are left out. */
    public static <T> List<T> getSnapshot(Collection<T> other) {
        ArrayList<T> result = new ArrayList<>(other.size());
        for (T item : other) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
