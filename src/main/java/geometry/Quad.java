package geometry;

import meshes.QuadMesh;
import vectors.Vector32;

/** A four-cornered face whose corners are set one by one (the positions of the mesh). */
public class Quad extends QuadMesh {
    public final Vector32[] corners = positions;
}
