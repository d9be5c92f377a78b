// Stand-in for androidx.collection's LongSparseArray (not served by any registry here): only the members this app calls.
package o;

import java.util.TreeMap;

/** Values by long key; a clone holds its own copy of the entries. */
public final class e_2<E> implements Cloneable {
    private TreeMap<Long, E> entries = new TreeMap<>();

    public void put(long key, E value) {
        entries.put(key, value);
    }

    public E get(long key) {
        return entries.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public e_2<E> clone() {
        try {
            e_2<E> copy = (e_2<E>) super.clone();
            copy.entries = new TreeMap<>(entries);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
