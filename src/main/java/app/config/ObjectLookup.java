package app.config;

import app.iter.Filterable;
import app.iter.Mapper;
import app.poi.FocusController;

import furniture.Furniture2;

/**
 * Maps a String key through NorleTec.findModel; the test keeps Furniture2 items
 * FocusController.sameNode pairs with context.
 */
public final class ObjectLookup implements Mapper.Function, Filterable.Predicate {
    public final Furniture2 context;

    @Override
    public Object apply(Object obj) {
        return NorleTec.findModel(this.context, (String) obj);
    }

    @Override
    public boolean test(Object obj) {
        return FocusController.sameNode(this.context, (Furniture2) obj);
    }

    public ObjectLookup(Furniture2 furniture2) {
        this.context = furniture2;
    }
}
