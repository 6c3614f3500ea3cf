package scene;

import options.EntryOptions;

/** One entry of a model: a type of part and how it is made. */
public class AssetEntry {

    public final String type;
    public final EntryOptions options;
    public int count;

    public AssetEntry(String type, EntryOptions options) {
        this.type = type;
        this.options = options;
        this.count = options.count;
    }
}
