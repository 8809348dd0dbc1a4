/*
 * Wraps a map and caches, in a volatile field, the entry most recently handed out by its key set
 * iterator. get and containsKey first check that cached entry by key identity and fall back to the
 * delegate on a miss. put, remove and clear reset the cache before changing the delegate, so after
 * a write through this wrapper the old cached entry is never served. Writes reject null keys and
 * values.
 */
package unnamed;

import com.google.common.graph.ElementTypesAreNonnullByDefault;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Map wrapper that remembers the entry last returned by its key iterator,
 * so a lookup of that key right after iteration skips the delegate.
 */
@ElementTypesAreNonnullByDefault
public class LastAccessedMap<K, V> {

    private final Map<K, V> delegate;

    @CheckForNull
    private transient volatile Map.Entry<K, V> lastEntry;

    public LastAccessedMap(Map<K, V> delegate) {
        this.delegate = NullChecks.checkNotNull(delegate);
    }

    public static  Map getDelegate(LastAccessedMap s) {
        return s.delegate;
    }

    public static  Map.Entry setLastEntry(LastAccessedMap s, Map.Entry a) {
        s.lastEntry = a;
        return a;
    }

    @CheckForNull
    public V get(Object key) {
        NullChecks.checkNotNull(key);
        // A cached value is never null because put rejects null values, so a null here always
        // means a miss and the delegate is consulted.
        V value = getLastEntryValue(key);
        if (value == null) {
            return getFromDelegate(key);
        } else {
            return value;
        }
    }

    public void clearLastEntry() {
        lastEntry = null;
    }

    @CheckForNull
    public final V getFromDelegate(Object key) {
        NullChecks.checkNotNull(key);
        return delegate.get(key);
    }

    @CheckForNull
    @CanIgnoreReturnValue
    public final V remove(Object key) {
        NullChecks.checkNotNull(key);
        clearLastEntry();
        return delegate.remove(key);
    }

    public final void clear() {
        clearLastEntry();
        delegate.clear();
    }

    @CheckForNull
    @CanIgnoreReturnValue
    public final V put(K key, V value) {
        NullChecks.checkNotNull(key);
        NullChecks.checkNotNull(value);
        // Cleared before writing, so a cached entry for this key cannot go on returning the old
        // value.
        clearLastEntry();
        return delegate.put(key, value);
    }

    @CheckForNull
    public V getLastEntryValue(@CheckForNull Object key) {
        Map.Entry<K, V> local = lastEntry;
        // Compares with ==, not equals, so an equal key that is a different instance misses and
        // goes to the delegate. Reading the field once keeps the key and value from the same entry
        // even if another thread replaces it.
        if (local != null && local.getKey() == key) {
            return local.getValue();
        }
        return null;
    }

    public final boolean containsKey(@CheckForNull Object key) {
        return getLastEntryValue(key) != null || delegate.containsKey(key);
    }

    public final Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public boolean contains(@CheckForNull Object key) {
                return containsKey(key);
            }

            @Override
            public int size() {
                // The size always comes from the delegate, read through the static accessor.
                return LastAccessedMap.getDelegate(LastAccessedMap.this).size();
            }

            @Override
            public ReadOnlyIterator<K> iterator() {
                Iterator<Map.Entry<K, V>> entryIterator =
                        delegate.entrySet().iterator();
                return new ReadOnlyIterator<K>() {
                    @Override
                    public boolean hasNext() {
                        return entryIterator.hasNext();
                    }

                    @Override
                    public K next() {
                        Map.Entry<K, V> entry = entryIterator.next();
                        // Records each entry as it is returned, so a get of this key right after
                        // next is answered from the cache.
                        setLastEntry(LastAccessedMap.this, entry);
                        return entry.getKey();
                    }
                };
            }
        };
    }

}
