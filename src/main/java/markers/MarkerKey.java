package markers;

/** Where the component marking an object whose model is measured is kept: its model component. */
public final class MarkerKey {

    public static final int KEY = model.ModelComponentTypes.KEY;

    private MarkerKey() {
    }
}
