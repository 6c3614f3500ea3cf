package placement.errors;

import furniture.ChildObj;

import furniture.Furniture2;

/**
 * Exception raised when a parent has not enough place for an accessory.
 */
public class AccessoryNoSpaceException extends PlacementException {

    public AccessoryNoSpaceException(final ChildObj child, final Furniture2 parent) {
        // A null child gives an empty name. A null parent throws NullPointerException.
        super("Accessory : [" + ((child != null) ? child.getName() : "")
            + "] on parent : [" + parent.getName()
            + "] don't have enough place");
    }

}
