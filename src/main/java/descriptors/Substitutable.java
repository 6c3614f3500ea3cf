package descriptors;

/**
 * A descriptor whose types can be substituted, giving a T.
 */
public interface Substitutable<T> {
}
