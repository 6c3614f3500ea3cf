package furniture;

import collection.ItemList;

/** A model that names the zones it has. */
public interface ZoneProvider {

    ItemList<String> getZoneIds();
}
