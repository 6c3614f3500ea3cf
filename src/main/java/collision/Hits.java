package collision;

/** How picking tests an object. */
public final class Hits {
    private Hits() {
    }

    public enum Precision {
        /** Against the triangles of its meshes. */
        MESH_INTERSECTION,
        /** Against its bounding box in world space only. */
        GLOBALBOUNDINGBOX_INTERSECTION,
    }
}
