package config;

/**
 * A named node of a furniture's configuration, found at a path in its model.
 */
public class ConfigNode {
    public final String name;
    public final String path;

    public ConfigNode(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
