package resources;

/**
 * An asset of the scene by name: what class it loads as, and whether the scene loader (primary) or
 * the environment loader holds it.
 */
public class Asset {

    public final String name;
    public final Class<?> assetClass;
    public final boolean primary;

    public Asset(String name, Class<?> assetClass, boolean primary) {
        this.name = name;
        this.assetClass = assetClass;
        this.primary = primary;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Asset && ((Asset) other).name.equals(name)
                && ((Asset) other).assetClass == assetClass;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
