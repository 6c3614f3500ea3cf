package exceptions;

/**
 * A failure of a component, naming the component it comes from.
 */
public class ComponentException extends RuntimeException {
    public final Class<?> source;

    public ComponentException(Class<?> source, String explanation) {
        super(source.getSimpleName() + ": " + explanation);
        this.source = source;
    }
}
