/*
 * Network view whose edge-to-source and edge-to-target maps are bidirectional. Node sets are read
 * straight from the map values, and a node's edges come from the inverse of the target map. copyOf
 * freezes both maps into immutable bimaps, while createEmpty starts with mutable hash bimaps and
 * zero self-loops. The three view methods cast the stored maps to TwoWayMap, so they require maps
 * of that type.
 */
package unnamed;

import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.graph.ElementTypesAreNonnullByDefault;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Node connections backed by bidirectional maps from edges to nodes.
 *
 * @param <N> the type of the nodes
 * @param <E> the type of the edges
 */
@ElementTypesAreNonnullByDefault
public final class BiMapNetwork<N, E> extends MapBackedNetwork<N, E> {
  /**
   * Hands both maps and the self-loop count to the superclass as given, with no copy or checks.
   */
  public BiMapNetwork(Map<E, N> sourceNodes, Map<E, N> targetNodes, int selfLoopCount) {
    super(sourceNodes, targetNodes, selfLoopCount);
  }

  public static <N, E> BiMapNetwork<N, E> copyOf(
      Map<E, N> sourceNodes, Map<E, N> targetNodes, int selfLoopCount) {
    // ImmutableBiMap.copyOf rejects duplicate values, so if two edges share one source node or one
    // target node, this throws IllegalArgumentException.
    return new BiMapNetwork<>(
        ImmutableBiMap.copyOf(sourceNodes), ImmutableBiMap.copyOf(targetNodes), selfLoopCount);
  }

  public static <N, E> BiMapNetwork<N, E> createEmpty() {
    // Both maps start with an expected size of 2 and the self-loop count starts at 0.
    return new BiMapNetwork<>(HashBiMap.create(2), HashBiMap.create(2), 0);
  }

  @Override
  public Set<N> nodes2() {
    // Returns the target nodes as a read-only view, so callers cannot change the backing map
    // through it.
    return Collections.unmodifiableSet(((TwoWayMap<E, N>) targetNodes).values());
  }

  @Override
  public Set<E> edgesOf(N node) {
    // Because the map is bidirectional, the inverse sends each target node back to at most one
    // edge.
    Map<N, E> directedEdgeTargetToNode = ((TwoWayMap<E, N>) targetNodes).inverse();
    return new EdgeSetView<>(directedEdgeTargetToNode, node);
  }

  @Override
  public Set<N> allNodes() {
    // Returns the source nodes, where nodes2 returns the target nodes.
    return Collections.unmodifiableSet(((TwoWayMap<E, N>) sourceNodes).values());
  }
}
