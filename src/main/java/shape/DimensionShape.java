package shape;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.Viewport;

import bounds.ObjectModel;
import collection.ItemList;
import item.DisplayItem;
import vectors.Vector32;

/** How a box's measures are laid out on the screen: the edges measured and the lines drawn for them. */
public interface DimensionShape {

    /** The three edges measured from the box's start: along its width, height and depth, with their screen places. */
    default ItemList<ObjectModel.Point> computeItems(ObjectModel box, Viewport viewport) {
        ItemList<ObjectModel.Point> edges = new ItemList<>(3);
        if (!box.isDefined()) {
            return edges;
        }
        Vector32[] corners = box.getPoints();
        // Corner i has max x for bit 0, max y for bit 1 and max z for bit 2: 1, 2 and 4 end the edges.
        for (int corner : new int[]{1, 2, 4}) {
            ObjectModel.Point edge = new ObjectModel.Point(corners[0], corners[corner]);
            Vector3 start = viewport.project(new Vector3(edge.start));
            Vector3 end = viewport.project(new Vector3(edge.end));
            edge.screenStart.set(start.x, start.y);
            edge.screenEnd.set(end.x, end.y);
            edges.add(edge);
        }
        return edges;
    }

    /** The lines showing the measures, one per edge. */
    ItemList<DisplayItem> layout(ObjectModel box, Viewport viewport);

    /** Whether the edges moved on the screen since the box was last laid out. */
    boolean hasChanged(ObjectModel box, Viewport viewport);

    /** Whether the measures are shown with the plate over the box (the arrow). */
    boolean isRelative();
}
