/*
 * Holds an immutable snapshot of a value graph. copyOf reads every node of a source graph and
 * builds per-node connection objects that map each neighbour to its edge value. It passes these,
 * with the source's spec and edge count, to MapBackedValueGraph. The nested builder gathers nodes
 * and edges in a mutable graph with stable incident-edge order and finishes through copyOf. An
 * existing FrozenValueGraph passed to copyOf is returned unchanged instead of copied.
 */
package unnamed;

import com.google.common.annotations.Beta;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.graph.ElementOrder;
import com.google.common.graph.ElementTypesAreNonnullByDefault;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.Immutable;

import java.util.Objects;

/**
 * An immutable value graph whose nodes and edge values are copied from another graph.
 */
@ElementTypesAreNonnullByDefault
@Immutable(containerOf = {"N", "V"})
@Beta
public final class FrozenValueGraph<N, V> extends MapBackedValueGraph<N, V> {
    private FrozenValueGraph(ReadableValueGraph<N, V> graph) {
        super(ValueGraphSpec.from(graph), buildNodeMap(graph), graph.edges().size());
    }

    public static <N, V> FrozenValueGraph<N, V> copyOf(ReadableValueGraph<N, V> graph) {
        return (graph instanceof FrozenValueGraph) ? (FrozenValueGraph<N, V>) graph : new FrozenValueGraph<>(graph);
    }

    // Map entries follow the iteration order of graph.nodes(), and buildNodeEntry builds each
    // value for its node.
    private static <N, V> ImmutableMap<N, NodeValueGraph<N, V>> buildNodeMap(ReadableValueGraph<N, V> graph) {
        ImmutableMap.Builder nodeConnections = ImmutableMap.builder();
        for (N node : graph.nodes()) {
            nodeConnections.put(node, buildNodeEntry(graph, node));
        }
        return nodeConnections.buildOrThrow();
    }

    @Deprecated
    public static <N, V> FrozenValueGraph<N, V> wrapGraph(FrozenValueGraph<N, V> graph) {
        // Returns the argument after a null check; because it is already frozen, nothing is
        // copied.
        return Checks.checkNotNull(graph);
    }

    private static <N, V> NodeValueGraph<N, V> buildNodeEntry(ReadableValueGraph<N, V> graph, N node) {
        // Edge values are looked up per neighbour with a null default and then required to be
        // non-null. A neighbour with no edge value therefore makes the lookup throw
        // NullPointerException.
        MappingFunction<N, V> edgeValueFn = new MappingFunction<N, V>() {
            @Override
            public V apply(N adjacentNode) {
                return Objects.requireNonNull(graph.edgeValueOrDefault(node, adjacentNode, null));
            }
        };
        // Directed graphs are built from the node's incident edges. Undirected ones are built from
        // a map view keyed by the adjacent nodes, whose values come from edgeValueFn.
        return graph.isDirected()
                ? DirectedConnections.create(node, graph.incidentEdges(node), edgeValueFn)
                : UndirectedConnections.fromMap(
                Maps.asMap(graph.adjacentNodes(node), edgeValueFn));
    }

    @Override
    public GraphView<N> asGraph() {
        return new GraphView<>(this);
    }

    @Override
    public ElementOrder<N> incidentEdgeOrder() {
        return ElementOrder.stable();
    }

    /** A builder that collects nodes and edges in a mutable graph and then freezes them into a {@link FrozenValueGraph}. */
    public static class FrozenValueGraphBuilder<N, V> {
        private final EditableValueGraph<N, V> mutableGraph;

        public FrozenValueGraphBuilder(ValueGraphSpec<N, V> graph) {
            // Forces stable incident-edge order on the mutable graph, the same order that the
            // frozen graph reports.
            mutableGraph = (EditableValueGraph<N, V>) graph.copy()
                    .withIncidentEdgeOrder(ElementOrder.stable()).createGraph();
        }

        /**
         * Adds {@code node} to the graph.
         *
         * @return this builder
         */
        @CanIgnoreReturnValue
        public FrozenValueGraphBuilder<N, V> addNode(N node) {
            mutableGraph.addNode(node);
            return this;
        }

        /**
         * Adds an edge from {@code source} to {@code target} with {@code value}.
         *
         * @return this builder
         */
        @CanIgnoreReturnValue
        public FrozenValueGraphBuilder<N, V> putEdgeValue(N source, N target, V value) {
            mutableGraph.putEdgeValue(source, target, value);
            return this;
        }

        /**
         * Adds the edge given by {@code edge} with {@code value}.
         *
         * @return this builder
         */
        @CanIgnoreReturnValue
        public FrozenValueGraphBuilder<N, V> putEdge(EndpointPair<N> edge, V value) {
            mutableGraph.putEdge(edge, value);
            return this;
        }

        /**
         * Freezes the nodes and edges added so far through copyOf; the builder can still take
         * further additions afterwards.
         */
        public FrozenValueGraph<N, V> build() {
            return FrozenValueGraph.copyOf(mutableGraph);
        }
    }
}
