package placement.errors;

import furniture.Furniture2;

/**
 * Exception raised when a furniture has not enough place.
 */
public class FurnitureNoSpaceException extends PlacementException {

    public FurnitureNoSpaceException(final Furniture2 parent) {
        // A null parent throws NullPointerException while the message is built.
        super("Furniture : [" + parent.getName() + "] don't have enough place");
    }

}
