package selection;

/** Where an entity's selection component (its transform and followers) is kept. */
public final class SelectionComponentTypes {

    private SelectionComponentTypes() {
    }

    public static final int KEY = Selection.Selectionkey;
}
