package scaling;

/** Something that can be scaled by a factor, returning itself. */
public interface Scalable<T> {

    T scale(float factor);
}
