/*
 * Keeps a node's incident edges in two maps from edge to the node at its other end: sourceNodes,
 * filled by addEdge and emptied by removeEdge, and targetNodes, filled by putTargetNode and
 * emptied by removeTargetNode. A self-loop is stored in both maps, and the shared selfLoopCount
 * lets edges() report each such edge once. The returned sets are views over the maps, so later
 * changes show through them.
 */
package unnamed;

import static unnamed.Checks.checkArgument;
import static unnamed.Checks.checkNotNull;

import com.google.common.collect.Iterators;
import com.google.common.collect.Sets;
import com.google.common.graph.ElementTypesAreNonnullByDefault;
import com.google.common.graph.Graphs;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.CheckForNull;

@ElementTypesAreNonnullByDefault
public abstract class MapBackedNetwork<N, E> implements NodeConnections<N, E> {

  public final Map<E, N> sourceNodes;
  public final Map<E, N> targetNodes;

  // Self-loop edges are kept in both maps; this count keeps the edge count from being inflated.
  private int selfLoopCount;

  public MapBackedNetwork(
      Map<E, N> sourceNodes, Map<E, N> targetNodes, int expectedSize) {
    this.sourceNodes = checkNotNull(sourceNodes);
    this.targetNodes = checkNotNull(targetNodes);
    // The counter starts at expectedSize, which must be non-negative and no larger than either
    // map, so the initial count never exceeds the edges already stored.
    this.selfLoopCount = Graphs.checkNonNegative(expectedSize);
    checkArgument(
        expectedSize <= sourceNodes.size() && expectedSize <= targetNodes.size());
  }

  public static int getSelfLoopCount(MapBackedNetwork map) {
    return map.selfLoopCount;
  }

  @Override
  public void addEdge(E edge, N node, boolean isSelfLoop) {
    checkNotNull(edge);
    checkNotNull(node);

    if (isSelfLoop) {
      // Incrementing before the check makes an overflow past Integer.MAX_VALUE fail rather than
      // wrap silently.
      Graphs.checkPositive(++selfLoopCount);
    }

    // An edge already present in sourceNodes fails this check.
    checkArgument(sourceNodes.put(edge, node) == null);
  }

  @Override
  public N removeEdge(E edge, boolean isSelfLoop) {
    if (isSelfLoop)
      Graphs.checkNonNegative(--selfLoopCount);

    N removed = sourceNodes.remove(edge);
    // Throws NullPointerException when the edge was not in sourceNodes.
    return Objects.requireNonNull(removed);
  }

  @Override
  public N getTargetNode(E edge) {
    N removed = targetNodes.get(edge);
    return Objects.requireNonNull(removed);
  }

  @Override
  public N removeTargetNode(E edge) {
    N removed = targetNodes.remove(edge);
    return Objects.requireNonNull(removed);
  }

  @Override
  public Set<N> nodes() {
    return Sets.union(predecessors(), successors());
  }

  @Override
  public Set<E> sourceEdges() {
    return Collections.unmodifiableSet(sourceNodes.keySet());
  }

  @Override
  public Set<E> edges() {
    return new AbstractSet<E>() {
      @Override
      public boolean contains(
          @CheckForNull Object obj) {
        return sourceNodes.containsKey(obj) || targetNodes.containsKey(obj);
      }

      @Override
      public int size() {
        // Each self-loop sits in both maps, so it is subtracted once; e.g. 3 source edges, 2
        // target edges and 1 self-loop give 4. The sum saturates at Integer.MAX_VALUE instead of
        // overflowing.
        return IntMath.saturatedAdd(
            sourceNodes.size(), targetNodes.size() - getSelfLoopCount(MapBackedNetwork.this));
      }

      @Override
      public UnmodifiableIterator<E> iterator() {
        // With a zero count the two key sets are treated as disjoint and simply concatenated;
        // otherwise a set union yields each shared edge once.
        Iterable<E> sourceElementIterable =
            (getSelfLoopCount(MapBackedNetwork.this) == 0)
                ? ConcatSets.concat(sourceNodes.keySet(), targetNodes.keySet())
                : Sets.union(sourceNodes.keySet(), targetNodes.keySet());
        return Iterators.unmodifiableIterator(sourceElementIterable.iterator());
      }
    };
  }

  @Override
  public void putTargetNode(E edge, N toNode) {
    checkNotNull(edge);
    checkNotNull(toNode);

    checkArgument(targetNodes.put(edge, toNode) == null);
  }

  @Override
  public Set<E> targetEdges() {
    return Collections.unmodifiableSet(targetNodes.keySet());
  }
}
