package unnamed;

import org.jetbrains.annotations.Nullable;

/** 链表节点接口 */
public interface LinkedNode extends Node {

    /**
     * 是否存在下一个链表节点
     */
    public boolean hasNext();
    /**
     * 获取下一个节点
     */
    @Nullable
    public Node getNextNode();
}
