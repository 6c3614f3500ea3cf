package dimensionkeys;

/** Where an object's dimension component is kept. */
public final class DimensionKey {

    public static final int KEY = dimension.DimensionKeys.ID;

    private DimensionKey() {
    }
}
