/*
 * Doubly linked node for lock-free lists. Each node's next reference is set at most once by
 * compare-and-set: initNext sets a successor, and tryRemove sets a closed sentinel that marks the
 * node removed. Subclasses decide when a node counts as closed. fixPrev then bypasses closed
 * neighbours by linking the nearest active predecessor and successor, and retries until both ends
 * are still active.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * 链表节点
 */
public abstract class ListNode <N: ListNode<N>> {
    private companion object {
        /**
         * The updaters find the fields by name, so renaming _next or _prev fails at runtime.
         */
        val nextUpdate = AtomicReferenceFieldUpdater.newUpdater(ListNode::class.java, Any::class.java, "_next")
        val prevUpdate = AtomicReferenceFieldUpdater.newUpdater(ListNode::class.java, Any::class.java, "_prev")
    }

    @Volatile private var _next: Any? = null
    @Volatile private var _prev: Any?

    /**
     * 抽象链表节点，持有前驱节点 [prev] 的引用
     */
    public constructor(prev: N?) {
        this._prev = prev
    }
    /** 是否已关闭 */
    public abstract val isClosedNode: Boolean
    /** 获取下一个节点，已关闭时为 null */
    public val next: N? get() = rawNext.let { if (it === Sentinels.closed) null else it as N? }
    /** 原始的下一个节点引用，可能是关闭标记 */
    private val rawNext: Any? get() = _next
    /** 查找下一个激活的节点 */
    private fun findNextActive(): N {
        if (DebugSettings.assertionsEnabled() && isRemoved) throw AssertionError()
        // Requires that this node is not removed, and that every closed node after it has a
        // successor, or the non-null assertion throws.
        var node = next!!
        while (node.isClosedNode) node = node.next!!
        return node
    }

    /** 获取前一个节点 */
    public val prev: N? get() = _prev as N?
    /** 查找上一个激活的节点 */
    private fun findPrevActive(): N? {
        var node = prev
        // Walks backward through closed nodes and returns null when no active predecessor exists.
        while (node != null && node.isClosedNode) node = node._prev as N?
        return node
    }
    /** 是否没有下一个节点 */
    public val isRemoved: Boolean get() = next == null
    /** 初始化下一个节点 */
    public fun initNext(next: N) = nextUpdate.compareAndSet(this, null, next)
    /** 将下一个节点标记为关闭 */
    public fun tryRemove() = nextUpdate.compareAndSet(this, null, Sentinels.closed)
    /** 将本节点从链表中摘除，连接前后激活的节点 */
    public fun fixPrev() {
        if (DebugSettings.assertionsEnabled() && !isClosedNode) throw AssertionError()
        if (DebugSettings.assertionsEnabled() && isRemoved) throw AssertionError()
        while (true) {
            val prev = findPrevActive()
            val next = findNextActive()
            next._prev = prev
            prev?._next = next
            // A neighbour may close after being linked, so the loop relinks until both ends are
            // still active.
            if (next.isClosedNode) continue
            if (prev != null && prev.isClosedNode) continue
            break
        }
    }
    /** 清除之前的节点 */
    public fun clearPrev() {
        // lazySet orders this write without a full fence.
        prevUpdate.lazySet(this, null)
    }
    /** 返回下一个节点；已关闭时执行 [block] */
    public fun getNextOrElse(block: () -> Nothing): N? = rawNext.let {
        // The block returns Nothing, so it must throw or jump, and the cast runs only for a real
        // node or null.
        if (it === Sentinels.closed) block()
        it as N?
    }
}
