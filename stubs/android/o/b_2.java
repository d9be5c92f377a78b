// Stand-in for androidx.collection's ArraySet (not served by any registry here): only the members this app calls.
package o;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/** Set kept in one list. */
public final class b_2<E> extends AbstractSet<E> {
    private final ArrayList<E> items = new ArrayList<>();

    @Override
    public boolean add(E item) {
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
