package dimensions;

/** The three measures of a box, in the order a DimensionSet takes them. */
public enum Dimension {
    WIDTH,
    DEPTH,
    HEIGHT
}
