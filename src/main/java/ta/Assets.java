package ta;

import java.util.HashMap;
import java.util.Map;

import ye.Asset;

/** The images of the scene's interface, each made once per file name. */
public final class Assets {

    private Assets() {
    }

    private static final Map<String, Asset> loaded = new HashMap<>();

    /** The image buttons show when they have none of their own. */
    public static final Asset DEFAULT = load("default.png");

    public static synchronized Asset load(String path) {
        return loaded.computeIfAbsent(path, Asset::new);
    }
}
