/*
 * Least-recently-used cache bounded by a total size, where each value counts as sizeOf. sizeOf is
 * 1 by default, so by default the bound is the entry count. The LinkedHashMap keeps entries in
 * access order, so get and put move a key to the tail and eviction always takes the head.
 * Subclasses can override sizeOf, and they see dropped entries through entryEvicted.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizedLruCache<T, Y> {
    private final int maxSize;
    private int size = 0;
    private final LinkedHashMap<T, Y> map = new LinkedHashMap<>(100, 0.75f, true);
    private int entryLimit;

    public SizedLruCache(int size) {
        this.maxSize = size;
        entryLimit = size;
    }

    public int size() {
        return size;
    }

    public Y get(T key) {
        return map.get(key);
    }

    public Y put(T key, Y value) {
        // A value whose size alone reaches the limit is never stored. It is reported as evicted,
        // null is returned, and any earlier value under the same key stays in place.
        if (sizeOf(value) >= entryLimit) {
            entryEvicted(key, value);
            return null;
        }

        Y previous = map.put(key, value);
        if (value != null) {
            size += sizeOf(value);
        }
        if (previous != null) {
            size -= sizeOf(previous);
        }

        // Example with limit 3: put a, b and c, get a, then put d. Size becomes 4, so b, now at
        // the head, is evicted.
        trimToMaxSize();
        return previous;
    }

    public Y remove(T key) {
        Y value = map.remove(key);
        if (value != null) {
            size -= sizeOf(value);
        }

        return value;
    }

    public void evictAll() {
        trimToSize(0);
    }

    protected void entryEvicted(T key, Y value) { }

    protected void trimToSize(int size) {
        while (this.size > size) {
            Iterator<Map.Entry<T, Y>> iterator = map.entrySet().iterator();
            Map.Entry<T, Y> toEvict = iterator.next();
            Y value = toEvict.getValue();
            this.size -= sizeOf(value);
            T key = toEvict.getKey();
            map.remove(key);
            entryEvicted(key, value);
        }
    }

    private void trimToMaxSize() {
        trimToSize(entryLimit);
    }

    protected int sizeOf(Y value) {
        return 1;
    }
}
