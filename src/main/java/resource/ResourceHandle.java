package resource;

/** A resource held for drawing, released with dispose. */
public interface ResourceHandle {
    void dispose();
}
