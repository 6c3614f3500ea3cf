package iter;

/** Tests items of a list. */
public final class FilterSupport {

    private FilterSupport() {
    }

    /** Keeps the items it matches. */
    public interface Filterable {
        boolean matches(Object value);
    }
}
