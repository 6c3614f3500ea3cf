package gather;

import graph.ForceGraph;
import query.GraphQuery;
import vectors.Vector32;

/** Gathers loaded furniture at a point and pushes apart the groups that then overlap. */
public class GatherController {
    public final ForceGraph graph = new ForceGraph();
    /** Reset and reused for each question put to the graph. */
    public final GraphQuery query = new GraphQuery();
    public final Arranger arranger = new Arranger();
    /** The point loaded groups are gathered at. */
    public final Vector32 center = new Vector32(0.0f);
}
