/*
 * Lays out a box's edges as display items in this shape's colour and remembers, per box, the
 * screen coordinates of those edges. hasChanged later recomputes the edges and compares their
 * coordinates with that record. Entries are weakly keyed by box, so a box that is no longer
 * referenced elsewhere loses its record.
 */
package shapes;

import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import bounds.ObjectModel;
import collection.ItemList;
import colors.RgbaColor;
import item.DisplayItem;
import shape.DimensionShape;

/** How the lines of a dimension display are drawn: their colour and the style of their ends. */
public abstract class Shape implements DimensionShape {
    public final RgbaColor color;
    /** The screen places of the edges of each box, as last laid out. */
    private final Map<ObjectModel, float[]> laidOut = new WeakHashMap<>();

    protected Shape(RgbaColor color) {
        this.color = color;
    }

    @Override
    public ItemList<DisplayItem> layout(ObjectModel box, Viewport viewport) {
        ItemList<ObjectModel.Point> edges = computeItems(box, viewport);
        ItemList<DisplayItem> items = new ItemList<>(edges.size);
        for (ObjectModel.Point edge : edges) {
            items.add(new DisplayItem(edge, color));
        }
        // The record is taken from the same edge list the items were built from, so the next
        // hasChanged compares against exactly what was laid out.
        laidOut.put(box, screenPlaces(edges));
        return items;
    }

    @Override
    public boolean hasChanged(ObjectModel box, Viewport viewport) {
        // A box never laid out has a null record, and Arrays.equals of null and an array is false,
        // so it counts as changed even with no edges.
        return !Arrays.equals(laidOut.get(box), screenPlaces(computeItems(box, viewport)));
    }

    @Override
    public boolean isRelative() {
        return false;
    }

    private static float[] screenPlaces(ItemList<ObjectModel.Point> edges) {
        // Four floats per edge: start x, start y, end x, end y. For example, 3 edges give 12
        // values, and edge 2 fills indices 8 to 11.
        float[] places = new float[edges.size * 4];
        for (int i = 0; i < edges.size; i++) {
            ObjectModel.Point edge = edges.get(i);
            places[i * 4] = edge.screenStart.x;
            places[i * 4 + 1] = edge.screenStart.y;
            places[i * 4 + 2] = edge.screenEnd.x;
            places[i * 4 + 3] = edge.screenEnd.y;
        }
        return places;
    }
}
