package iter;

/** Maps items of a list. */
public final class MapSupport {

    private MapSupport() {
    }

    /** Turns each item into another. */
    public interface Mapper extends app.iter.Mapper.Function<Object, Object> {
        @Override
        Object apply(Object value);
    }
}
