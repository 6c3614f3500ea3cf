package placement.errors;

/**
 * Exception raised when an object is not referenced.
 */
public class UnreferencedObjectException extends PlacementException {

    public UnreferencedObjectException(final String message) {
        // A null message is rendered as the text "null" by string concatenation.
        super("Unreferenced object : " + message);
    }

}
