/*
 * Adds mutation to BaseGraph: nodes can be added or removed, and edges added or removed either by
 * their two endpoints or by a NodePair; callers may ignore each boolean result.
 */
package unnamed;

import com.google.common.annotations.Beta;
import com.google.common.graph.ElementTypesAreNonnullByDefault;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

@ElementTypesAreNonnullByDefault
@Beta
public interface MutableGraph<N> extends BaseGraph<N> {

  @CanIgnoreReturnValue
  boolean addNode(N node);

  @CanIgnoreReturnValue
  boolean removeNode(N node);

  @CanIgnoreReturnValue
  boolean putEdge(N nodeU, N nodeV);

  @CanIgnoreReturnValue
  boolean addEdge(NodePair<N> endpoints);

  @CanIgnoreReturnValue
  boolean removeEdgeBetween(N nodeU, N nodeV);

  @CanIgnoreReturnValue
  boolean removeEdge(NodePair<N> endpoints);
}
