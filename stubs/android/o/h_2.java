// Stand-in for androidx.collection's ArrayMap (not served by any registry here): only the members this app calls.
package o;

import java.util.ArrayList;

/** Map kept in two parallel lists in insertion order, readable by index. */
public class h_2<K, V> {
    private final ArrayList<K> keys;
    private final ArrayList<V> values;
    /** Number of entries. */
    public int e;

    public h_2() {
        this(0);
    }

    public h_2(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public V put(K key, V value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        e = keys.size();
        return null;
    }

    public V getOrDefault(Object key, V defaultValue) {
        int index = keys.indexOf(key);
        return index >= 0 ? values.get(index) : defaultValue;
    }

    /** Key at index. */
    public K h(int index) {
        return keys.get(index);
    }

    /** Value at index. */
    public V l(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < e; i++) {
            sb.append(i > 0 ? ", " : "").append(keys.get(i)).append('=').append(values.get(i));
        }
        return sb.append('}').toString();
    }
}
