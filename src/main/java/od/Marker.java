package od;

/** Something drawn over the scene that its owner takes away at teardown. */
public interface Marker {
    void remove();
}
