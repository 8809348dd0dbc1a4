/*
 * A binary min-heap whose nodes are kept in a growable array, and each node records its heap and
 * its slot. Because each node knows its slot, it can be removed directly without a search. Adding
 * appends the node and sifts it up. Removing moves the last element into the freed slot and sifts
 * that element up or down. The methods that change or scan the heap lock on the heap itself.
 * addItem, peek and removeAtIndex take no lock of their own.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
open class PriorityHeap<T> where T: HeapNode, T: Comparable<T> {
    /**
     * Allocated on first add by grow; slots at index size and above are kept null.
     */
    private var array: Array<T?>? = null

    @Volatile
    var size = 0
        private set

    val isEmpty: Boolean
        get() = size == 0

    /**
     * Also rewrites each node's index, so that removeItem can jump straight to its slot.
     */
    private fun swap(i: Int, j: Int) {
        val ni = array!![j]!!
        val nj = array!![i]!!
        array!![i] = ni
        array!![j] = nj
        ni.index = i
        nj.index = j
    }

    private fun siftUp(k: Int) {
        var parent = k
        while (parent > 0) {
            // The parent of slot k is (k-1)/2, so slot 5 has parent 2, and a smaller child moves
            // toward the root.
            val next = (parent - 1) / 2
            if (array!![next]!! > array!![parent]!!) {
                swap(parent, next)
                parent = next
            } else {
                break
            }
        }
    }

    private fun siftDown(k: Int) {
        var parent = k
        while (true) {
            var next = 2 * parent + 1
            if (next >= size) break         // no more children
            // Picks the smaller child; for example, slot 2 compares its children in slots 5 and 6.
            if (next + 1 < size && array!![next + 1]!! < array!![next]!!) next++
            if (array!![parent]!! <= array!![next]!!) break // we are smaller than min child
            swap(parent, next)
            parent = next
        }
    }

    private fun grow(): Array<T?> {
        var a = array
        // Capacity starts at 4 and doubles when full: at size 4 the array is copied into 8 slots.
        if (a == null) {
            a = arrayOfNulls<HeapNode>(4) as Array<T?>
            array = a
        } else if (size >= a.size) {
            a = a.copyOf(size * 2)
            array = a
        }
        return a
    }

    @PublishedApi
    internal fun addItem(node: T) {
        if (assertionsEnabled && node.heap != null) throw AssertionError()
        node.heap = this
        val array = grow()
        array[size++] = node
        node.index = size - 1
        siftUp(size - 1)
    }

    @PublishedApi
    internal fun peek(): T? = array?.get(0)

    fun clear() = synchronized(this) {
        array?.fill(null)
        size = 0
    }

    inline fun removeFirstIf(predicate: (T) -> Boolean): T? = synchronized(this) {
        val first = peek() ?: return@synchronized null
        return@synchronized if (predicate(first)) removeAtIndex(0) else null
    }

    @PublishedApi
    internal fun removeAtIndex(index: Int): T {
        if (assertionsEnabled && size <= 0) throw AssertionError()
        val array = array!!
        size--
        if (index < size) {
            // The last element fills the hole. If it is smaller than its new parent it sifts up,
            // otherwise it sifts down.
            swap(index, size)
            val j = (index - 1) / 2
            if (index > 0 && array[index]!! < array[j]!!) {
                swap(index, j)
                siftUp(j)
            } else {
                siftDown(index)
            }
        }
        // After the swap the removed node sits in the old last slot, where it is detached and the
        // slot is cleared.
        val result = array[size]!!
        if (assertionsEnabled && result.heap !== this) throw AssertionError()
        result.heap = null
        result.index = -1
        array[size] = null
        return result
    }

    /**
     * Adds node only if predicate, applied to the current minimum or to null, returns true.
     * Nothing is removed.
     */
    inline fun removeConditional(node: T, predicate: (T?) -> Boolean): Boolean = synchronized(this) {
        peek().let { first ->
            return@synchronized predicate(first).also { predicate ->
                if (predicate) addItem(node)
            }
        }
    }

    /**
     * Returns the minimum without removing it.
     */
    fun removeLocked(): T? = synchronized(this) { peek() }

    fun addLocked(node: T) = synchronized(this) { addItem(node) }

    fun removeFirstLocked(): T? = synchronized(this) { if (size > 0) removeAtIndex(0) else null }

    fun findLocked(predicate: (T) -> Boolean): T? = synchronized(this) {
        for (i in 0 until size) {
            val value = array?.get(i)!!
            if (predicate(value)) return@synchronized value
        }
        return@synchronized null
    }

    fun removeItem(node: T): Boolean = synchronized(this) {
        // Returns false for a node whose heap is null.
        if (node.heap == null) return false
        val index = node.index
        if (assertionsEnabled && index < 0) throw AssertionError()
        removeAtIndex(index)
        return true
    }
}
