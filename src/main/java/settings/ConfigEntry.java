package settings;

import collection.ItemList;
import config.ConfigNode;

/**
 * Config node that can be switched on and off; affectData is fixed at construction.
 */
public class ConfigEntry extends ConfigNode
{

    public boolean enabled;
    public final ItemList <String> values;
    public final boolean affectData;
    /** Models are matched to this entry's values by part of their id rather than the whole id. */
    public boolean persistent;
    /** The values name the zones of the entry themselves, instead of the zones of the model. */
    public boolean explicitZones;

    public ConfigEntry (String name, String path, boolean enabled, boolean affectData)
    {
        super (name, path);
        this.values = new ItemList (16);
        this.enabled = enabled;
        this.affectData = affectData;
    }

}
