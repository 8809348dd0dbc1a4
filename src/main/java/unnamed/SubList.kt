/*
 * Provides a read-only window over a backing list. setRange picks the offset and size, and get
 * shifts the index by the offset. The window is empty until setRange is called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.util.RandomAccess

internal class SubList<E>(private val list: List<E>) : AbstractList<E>(), RandomAccess {
    private var _size = 0
    private var offset = 0

    fun setRange(fromIndex: Int, toIndex: Int) {
        // Throws when fromIndex is greater than toIndex or either index is out of bounds.
        AbstractList.checkRangeIndexes(fromIndex, toIndex, list.size)
        offset = fromIndex
        _size = toIndex - fromIndex
    }

    override val size: Int
        get() = _size

    override fun get(index: Int): E {
        AbstractList.checkElementIndex(index, _size)
        // For example, after setRange(2, 5) the size is 3, get(0) reads list[2] and get(2) reads
        // list[4].
        return list[index + offset]
    }
}
