package functional;

/** Function types of the scene code. */
public final class Functions {

    private Functions() {
    }

    /** A test on one value. */
    public interface Predicate<T> extends java.util.function.Predicate<T> {
    }
}
