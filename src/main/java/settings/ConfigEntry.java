package settings;

import collections.ItemList;
import config.ConfigNode;

/**
 * Config node that can be switched on and off; affectData is fixed at construction.
 */
public class ConfigEntry extends ConfigNode
{

    public boolean enabled;
    public final ItemList <String> options;
    public final boolean affectData;

    public ConfigEntry (String name, String path, boolean enabled, boolean affectData)
    {
        super (name, path);
        this.options = new ItemList (16);
        this.enabled = enabled;
        this.affectData = affectData;
    }

}
