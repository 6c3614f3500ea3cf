package placement;

import processing.DataProcessor;

/** The build step of an anchor file: the parsed placement is the asset, as it loads nothing else. */
public final class PlacementBuilder {
    private PlacementBuilder() {
    }

    public static Placement build(Placement parsed, DataProcessor.AssetLookup lookup) {
        return parsed;
    }
}
