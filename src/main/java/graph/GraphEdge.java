package graph;

/** An edge of a graph, from one node to another, with the value it carries. */
public class GraphEdge<N, V> {
    public final N from;
    public final N to;
    public final V value;

    public GraphEdge(N from, N to, V value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }
}
