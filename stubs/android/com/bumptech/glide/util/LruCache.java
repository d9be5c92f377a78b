// Stand-in for Glide's LRU memory cache (not served by any registry here): only the members this app calls.
package com.bumptech.glide.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Least recently used cache sized in bytes (bitmaps by byte count, byte arrays by length). */
public final class LruCache {
    public final long maxSize;
    public long size;
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>(16, 0.75f, true);

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(String key) {
        return map.get(key);
    }

    /**
     * A value larger than maxSize is stored and then trimmed away together with every older entry;
     * Glide's LruCache refuses such a value and leaves the cache as it was.
     */
    public synchronized void put(String key, Object value) {
        Object old = map.put(key, value);
        if (old != null) {
            size -= sizeOf(old);
        }
        size += sizeOf(value);
        trimToSize(maxSize);
    }

    /** Drops the least recently used entries until at most maxSize bytes stay. */
    public synchronized void trimToSize(long maxSize) {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            size -= sizeOf(it.next().getValue());
            it.remove();
        }
    }

    /** Empties the cache. */
    public void clearMemory() {
        trimToSize(0L);
    }

    private static long sizeOf(Object value) {
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getByteCount();
        }
        return value instanceof byte[] ? ((byte[]) value).length : 1;
    }
}
