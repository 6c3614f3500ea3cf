package placement;

import processing.DataProcessor;

/** Builds the placement asset from what was parsed of an anchor file, finding what it needs through the lookup. */
public interface PlacementFactory {
    Placement create(Object spec, DataProcessor.AssetLookup lookup);
}
