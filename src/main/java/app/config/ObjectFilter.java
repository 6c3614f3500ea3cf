package app.config;

import app.iter.Filterable;
import app.iter.Mapper;
import app.scene5.RoomPlacer;

import furniture.Furniture2;

/**
 * Maps a String key through NorleTec.findModelByKey; the test keeps Furniture2 items
 * RoomPlacer.isNotRoom pairs with context.
 */
public final class ObjectFilter implements Mapper.Function, Filterable.Predicate {
    public final Furniture2 context;

    @Override
    public Object apply(Object obj) {
        return NorleTec.findModelByKey(this.context, (String) obj);
    }

    @Override
    public boolean test(Object obj) {
        return RoomPlacer.isNotRoom(this.context, (Furniture2) obj);
    }

    public ObjectFilter(Furniture2 furniture2) {
        this.context = furniture2;
    }
}
