/*
 * Maps one input object to one value, choosing the operation by an int selector. Two selectors
 * read long columns from a Cursor2, one reads the Z-axis mirroring flag of an AssemblyLocation,
 * and one asks ProjectRecapView for a recap price. The rest call a getter on a Priceable. Eighteen
 * shared instances, one for each selector from 0 to 17, are built once in the static block. The
 * public constructor can still create instances with other selectors.
 */
package accessories;

import app.datalayer.Cursor2;
import generic.Transformer;
import com.talrerel.quadenix.core.model.interfaces.Priceable;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation;

public final class PriceFunction implements Transformer {
    /**
     * Several constants behave identically. PRICE, PRICE_ALT, PRICE_ALT_2 and DEFAULT_PRICE all
     * return price(), and ECOTAX with its two ALT forms all return ecotax(). ECOMOBILIER matches
     * ECOMOBILIER_ALT, and STARTING_ECOMOBILIER matches STARTING_ECOMOBILIER_ALT.
     */
    public static final PriceFunction SELECTOR_22;
    public static final PriceFunction SELECTOR_14;
    public static final PriceFunction PRICE;
    public static final PriceFunction ECOTAX;
    public static final PriceFunction ECOMOBILIER;
    public static final PriceFunction STARTING_ECOMOBILIER;
    public static final PriceFunction PRICE_ALT;
    public static final PriceFunction COST_PRICE;
    public static final PriceFunction ECOTAX_ALT;
    public static final PriceFunction PRICE_ALT_2;
    public static final PriceFunction ECOMOBILIER_ALT;
    public static final PriceFunction ECOTAX_ALT_2;
    public static final PriceFunction STARTING_ECOTAX;
    public static final PriceFunction STARTING_ECOMOBILIER_ALT;
    public static final PriceFunction STARTING_PRICE;
    public static final PriceFunction PRICE_OF_PARAMETRIC_ROOM;
    public static final PriceFunction MIRRORING_Z_AXIS;
    public static final PriceFunction DEFAULT_PRICE;
    /**
     * The selector fixes both the input type expected and the value read. Passing an input of the
     * wrong type throws ClassCastException.
     */
    public final int selector;

    public PriceFunction(int i) {
        this.selector = i;
    }

    @Override
    public final Object call(Object obj) {
        // Any selector outside 0 to 16, including negatives and 17, falls to the default branch
        // and returns price().
        switch (this.selector) {
            case 0:
                // The two cursor selectors are named after the column they read: 22 here and 14 in
                // the next case.
                return ((Cursor2) obj).getLong(22);
            case 1:
                return ((Cursor2) obj).getLong(14);
            case 2:
                return ((Priceable) obj).price();
            case 3:
                return ((Priceable) obj).ecotax();
            case 4:
                return ((Priceable) obj).ecomobilier();
            case 5:
                return ((Priceable) obj).startingEcomobilier();
            case 6:
                return ((Priceable) obj).price();
            case 7:
                return ((Priceable) obj).costPrice();
            case 8:
                return ((Priceable) obj).ecotax();
            case 9:
                return ((Priceable) obj).price();
            case 10:
                return ((Priceable) obj).ecomobilier();
            case 11:
                return ((Priceable) obj).ecotax();
            case 12:
                return ((Priceable) obj).startingEcotax();
            case 13:
                return ((Priceable) obj).startingEcomobilier();
            case 14:
                return ((Priceable) obj).startingPrice();
            case 15:
                // Unlike the other Priceable cases, this delegates to ProjectRecapView's companion
                // instead of calling a getter on the object.
                return ProjectRecapView.Companion.recapPrice((Priceable) obj);
            case 16:
                // This is the only case that takes an AssemblyLocation. A Priceable passed here
                // fails the cast unless it is also an AssemblyLocation.
                return ((AssemblyLocation) obj).isMirroringZAxis();
            default:
                return ((Priceable) obj).price();
        }
    }

    static {
        // Selectors are assigned in declaration order, so the constant for selector n is the nth
        // field listed, counting from zero. For example, MIRRORING_Z_AXIS is the seventeenth field
        // and gets 16.
        SELECTOR_22 = new PriceFunction(0);
        SELECTOR_14 = new PriceFunction(1);
        PRICE = new PriceFunction(2);
        ECOTAX = new PriceFunction(3);
        ECOMOBILIER = new PriceFunction(4);
        STARTING_ECOMOBILIER = new PriceFunction(5);
        PRICE_ALT = new PriceFunction(6);
        COST_PRICE = new PriceFunction(7);
        ECOTAX_ALT = new PriceFunction(8);
        PRICE_ALT_2 = new PriceFunction(9);
        ECOMOBILIER_ALT = new PriceFunction(10);
        ECOTAX_ALT_2 = new PriceFunction(11);
        STARTING_ECOTAX = new PriceFunction(12);
        STARTING_ECOMOBILIER_ALT = new PriceFunction(13);
        STARTING_PRICE = new PriceFunction(14);
        PRICE_OF_PARAMETRIC_ROOM = new PriceFunction(15);
        MIRRORING_Z_AXIS = new PriceFunction(16);
        DEFAULT_PRICE = new PriceFunction(17);
    }
}
