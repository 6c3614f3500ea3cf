package app.measure;

import app.iter.Mapper;
import furniture.ChildObj;
import furniture.Furniture2;

/** Maps a model to the top-level group of its composite, the node a selection names. */
public final class ChildFilter implements Mapper.Function<ChildObj, Furniture2> {

    public static final ChildFilter INSTANCE = new ChildFilter();

    private ChildFilter() {
    }

    @Override
    public Furniture2 apply(ChildObj child) {
        return child.getTopLevel();
    }
}
