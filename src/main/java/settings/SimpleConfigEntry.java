/*
 * A config node built only from a name and a path.
 */
package settings;

import config.ConfigNode;

public class SimpleConfigEntry extends ConfigNode
{

    public SimpleConfigEntry (String name, String myPath)
    {
        super (name, myPath);
    }
}
