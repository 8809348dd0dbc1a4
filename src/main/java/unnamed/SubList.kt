package unnamed

import java.util.RandomAccess

internal class SubList<E>(private val list: List<E>) : AbstractReadOnlyList<E>(), RandomAccess {
    private var _size = 0
    private var offset = 0

    fun setRange(fromIndex: Int, toIndex: Int) {
        AbstractReadOnlyList.checkRangeIndexes(fromIndex, toIndex, list.size)
        offset = fromIndex
        _size = toIndex - fromIndex
    }

    override val size: Int
        get() = _size

    override fun get(index: Int): E {
        AbstractReadOnlyList.checkElementIndex(index, _size)
        return list[index + offset]
    }
}
