package shape;

import item.DisplayItem;
import item.RawItem;

/** Turns measured edges into the lines the screen shows. */
public final class ItemConverters {
    private ItemConverters() {
    }

    public static DisplayItem convert(RawItem item) {
        return new DisplayItem(item.edge, item.color);
    }
}
