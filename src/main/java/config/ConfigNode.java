package config;

/**
 * A named node of a furniture's configuration, found at a path in its model.
 */
public class ConfigNode {
    public final String name;
    public final String path;
    /** The node's place in its model (identity until the model's loader sets it). */
    public final rotation.Quaternion rotation = new rotation.Quaternion();
    public final vectors.Vector32 position = new vectors.Vector32();

    public ConfigNode(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
