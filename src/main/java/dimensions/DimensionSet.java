package dimensions;

import bounds.ObjectModel;
import camera.Camera;
import collection.ItemList;
import vectors.Vector32;

/**
 * The width, depth and height of a box (in the unit D names) and the box itself, whose edges carry
 * the dimension labels.
 */
public class DimensionSet<D> {
    public final Class<D> unit;
    public int width;
    public int depth;
    public int height;
    public final ObjectModel box = new ObjectModel();

    public DimensionSet(Class<D> unit, int width, int depth, int height) {
        this.unit = unit;
        this.width = width;
        this.depth = depth;
        this.height = height;
        box.init(new Vector32(0.0f), new Vector32(width, height, depth));
    }

    /** The measures and box of a measured model, in its own frame. */
    public DimensionSet(Class<D> unit, ObjectModel measured) {
        this.unit = unit;
        Vector32 size = measured.getDimensions();
        this.width = Math.round(size.x);
        this.depth = Math.round(size.z);
        this.height = Math.round(size.y);
        box.set(measured);
    }

    public ObjectModel box() {
        return box;
    }

    /**
     * The width, depth and height edges of the box from its corner nearest the camera: at that
     * corner's base, running along X, Z and Y.
     */
    public ItemList<ObjectModel.Part> edges(Camera camera) {
        Vector32 min = box.min;
        Vector32 max = box.max;
        Vector32 eye = camera.getPosition();
        float x = Math.abs(eye.x - min.x) <= Math.abs(eye.x - max.x) ? min.x : max.x;
        float z = Math.abs(eye.z - min.z) <= Math.abs(eye.z - max.z) ? min.z : max.z;
        float otherX = x == min.x ? max.x : min.x;
        float otherZ = z == min.z ? max.z : min.z;
        ItemList<ObjectModel.Part> edges = new ItemList<>(3);
        edges.add(new ObjectModel.Part(new Vector32(x, min.y, z), new Vector32(otherX, min.y, z)));
        edges.add(new ObjectModel.Part(new Vector32(x, min.y, z), new Vector32(x, min.y, otherZ)));
        edges.add(new ObjectModel.Part(new Vector32(x, min.y, z), new Vector32(x, max.y, z)));
        return edges;
    }
}
