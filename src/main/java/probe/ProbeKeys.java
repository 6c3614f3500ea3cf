package probe;

/** Where the component of an object probed for the measures is kept: its model component. */
public final class ProbeKeys {

    public static final int ID = model.ModelComponentTypes.KEY;

    private ProbeKeys() {
    }
}
