/*
 * Extends LastAccessedMap with two extra slots that hold the most recently fetched entries, so a
 * lookup that misses the superclass's last entry can still skip the backing map. get checks the
 * slots first, then asks the delegate, and stores any non-null result as the newest entry.
 */
package unnamed;

import com.google.common.graph.ElementTypesAreNonnullByDefault;

import java.util.Map;

import javax.annotation.CheckForNull;

@ElementTypesAreNonnullByDefault
public final class TwoGenerationCache<K, V> extends LastAccessedMap<K, V> {
    // Entry cached before the most recent one
    @CheckForNull
    private transient volatile Node<K, V> head;
    // Most recently cached entry
    @CheckForNull
    private transient volatile Node<K, V> tail;

    public TwoGenerationCache(Map<K, V> writeBackMap) {
        super(writeBackMap);
    }

    private void appendEntry(K key, V value) {
        appendNode(new Node<>(key, value));
    }

    private void appendNode(Node<K, V> newNode) {
        // The newest entry moves to the older slot and the previous older entry is dropped: if the
        // tail is A, appending B gives head A and tail B.
        head = tail;
        tail = newNode;
    }

    @CheckForNull
    @Override
    public V get(Object key) {
        NullChecks.checkNotNull(key);
        V value = getLastEntryValue(key);
        if (value != null) {
            return value;
        }
        value = getFromDelegate(key);
        if (value != null) {
            appendEntry((K) key, value);
        }
        return value;
    }

    @Override
    public void clearLastEntry() {
        super.clearLastEntry();
        head = tail = null;
    }

    @CheckForNull
    @Override
    public V getLastEntryValue(@CheckForNull Object key) {
        final V value = super.getLastEntryValue(key);
        if (value != null) {
            return value;
        }

        Node<K, V> currentTail = tail;
        // Keys are compared by identity, so an equal but distinct key object misses here and falls
        // through to the delegate.
        if (currentTail != null && currentTail.key == key) {
            return currentTail.value;
        }

        Node<K, V> currentHead = head;
        if (currentHead != null && currentHead.key == key) {
            // A hit on the older slot swaps the two: with head A and tail B, looking up A leaves
            // head B and tail A.
            appendNode(currentHead);
            return currentHead.value;
        }
        return null;
    }

    public static final class Node<K, V> {
        public final K key;
        public final V value;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }
}
