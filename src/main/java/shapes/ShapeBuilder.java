package shapes;

import collection.ItemList;
import modeldata.ModelData;
import params.ExtrusionParams;
import vectors.Vector32;

/** Builds a model in code from a polyline: width is how far the outline is swept. */
public interface ShapeBuilder {
    ModelData build(ExtrusionParams extrusionParams, ItemList<Vector32> absPoints, float width, String name, boolean isEdge);
}
