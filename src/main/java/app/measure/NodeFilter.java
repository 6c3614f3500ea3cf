package app.measure;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import app.iter.Filterable;
import furniture.ChildObj;

/** Which nodes of a furniture the focus and the measurement look at. */
public final class NodeFilter {

    private NodeFilter() {
    }

    /** The models of a furniture (its child objects). */
    public static final Filterable.Predicate<BasicObj> CHILD_OBJ = obj -> obj instanceof ChildObj;

    /** The top-level children of a composite: the groups picked as one. */
    public static final Filterable.Predicate<Object> PRIMARY = node -> node instanceof ChildObj && ((ChildObj) node).topLevel;
}
