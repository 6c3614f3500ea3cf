/*
 * Holds the accessory types offered for a selection; capacity is 16 when the argument is 1,
 * otherwise one slot per AccessoryType.
 */
package jd;

import collection.ItemList;

public class AccessorySelection {
    public final ItemList<AccessoryType> types;

    public AccessorySelection(int i) {
        if (i != 1) {
            this.types = new ItemList<>(AccessoryType.values().length);
        } else {
            this.types = new ItemList<>(16);
        }
    }

    public boolean contains(final AccessoryType type) {
        return this.types.contains(type);
    }
}
