package placement.errors;

/**
 * A piece of furniture or an accessory could not be placed in the scene.
 */
public class PlacementException extends Exception {

    public PlacementException(final String message) {
        super(message);
    }
}
