package placement.errors;

import furniture.ChildObj;

import furniture.Furniture2;

/**
 * Exception raised when an accessory cannot be placed on its parent.
 */
public class AccessoryPlacementException extends PlacementException {

    public AccessoryPlacementException(
            final ChildObj child,
            final Furniture2 parent,
            final String cause
    ) {
        // A null child or parent gives empty brackets. The cause text follows the closing bracket
        // with no separator.
        super("Accessory : [" + ((child != null) ? child.getName() : "")
                + "] on parent : [" + ((parent != null) ? parent.getName() : "")
                + "]"
                + cause
        );
    }

}
