package unnamed;

import com.google.common.graph.ElementTypesAreNonnullByDefault;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Iterator;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Connection data of a graph node: sets of neighbouring nodes and the values attached to them.
 */
@ElementTypesAreNonnullByDefault
public interface NodeValueGraph<N, V>
{

    Set<N> nodes();

    Set<N> predecessors();

    Set<N> successors();

    Iterator<NodePair<N>> incidentEdges(N node);

    @CheckForNull
    V getValue(N node);

    @CanIgnoreReturnValue
    @CheckForNull
    V removeValue(N node);

    @CanIgnoreReturnValue
    @CheckForNull
    V replaceValue(N node, V newValue);

    void removeNode(N node);

    void connect(N node, V value);
}
