/*
 * Maps one input object to one value, choosing the operation by an int selector. Two selectors
 * read long columns 21 and 15 from a Cursor2, and two read the X or Y mirroring flag of an
 * AssemblyLocation. The rest call a Priceable getter, including startingPromoPrice and costPrice.
 * Nineteen shared instances, one for each selector from 0 to 18, are created in the static block.
 * The selector numbers do not line up with PriceFunction's: selector 5 returns startingPrice here
 * but startingEcomobilier there.
 */
package accessories;

import app.datalayer.Cursor2;
import generic.Transformer;
import com.talrerel.quadenix.core.model.interfaces.Priceable;
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation;

public final class ReferencePriceFunction implements Transformer {
    /**
     * Several constants behave identically. PRICE, PRICE_ALT, PRICE_ALT_2 and DEFAULT_PRICE all
     * return price(), and STARTING_ECOTAX matches STARTING_ECOTAX_ALT. STARTING_PROMO_PRICE and
     * its two ALT forms return startingPromoPrice(), and COST_PRICE and its two ALT forms return
     * costPrice().
     */
    public static final ReferencePriceFunction SELECTOR_21;
    public static final ReferencePriceFunction SELECTOR_15;
    public static final ReferencePriceFunction PRICE;
    public static final ReferencePriceFunction STARTING_ECOTAX;
    public static final ReferencePriceFunction STARTING_PROMO_PRICE;
    public static final ReferencePriceFunction STARTING_PRICE;
    public static final ReferencePriceFunction COST_PRICE;
    public static final ReferencePriceFunction STARTING_ECOMOBILIER;
    public static final ReferencePriceFunction STARTING_ECOTAX_ALT;
    public static final ReferencePriceFunction STARTING_PROMO_PRICE_ALT;
    public static final ReferencePriceFunction COST_PRICE_ALT;
    public static final ReferencePriceFunction ECOMOBILIER;
    public static final ReferencePriceFunction PRICE_ALT;
    public static final ReferencePriceFunction COST_PRICE_ALT_2;
    public static final ReferencePriceFunction STARTING_PROMO_PRICE_ALT_2;
    public static final ReferencePriceFunction PRICE_ALT_2;
    public static final ReferencePriceFunction MIRRORING_X_AXIS;
    public static final ReferencePriceFunction MIRRORING_Y_AXIS;
    public static final ReferencePriceFunction DEFAULT_PRICE;
    /**
     * The selector fixes both the input type cast to and the value returned. An input of the wrong
     * type throws ClassCastException.
     */
    public final int selector;

    public ReferencePriceFunction(int i) {
        this.selector = i;
    }

    @Override
    public final Object call(Object obj) {
        // Any selector outside 0 to 17, including negatives and 18, falls to the default branch
        // and returns price().
        switch (this.selector) {
            case 0:
                // These columns differ from PriceFunction's cursor selectors, which read 22 and
                // 14.
                return ((Cursor2) obj).getLong(21);
            case 1:
                return ((Cursor2) obj).getLong(15);
            case 2:
                return ((Priceable) obj).price();
            case 3:
                return ((Priceable) obj).startingEcotax();
            case 4:
                return ((Priceable) obj).startingPromoPrice();
            case 5:
                return ((Priceable) obj).startingPrice();
            case 6:
                return ((Priceable) obj).costPrice();
            case 7:
                return ((Priceable) obj).startingEcomobilier();
            case 8:
                return ((Priceable) obj).startingEcotax();
            case 9:
                return ((Priceable) obj).startingPromoPrice();
            case 10:
                return ((Priceable) obj).costPrice();
            case 11:
                return ((Priceable) obj).ecomobilier();
            case 12:
                return ((Priceable) obj).price();
            case 13:
                return ((Priceable) obj).costPrice();
            case 14:
                return ((Priceable) obj).startingPromoPrice();
            case 15:
                return ((Priceable) obj).price();
            case 16:
                // Selectors 16 and 17 need an AssemblyLocation; any other input fails the cast.
                return ((AssemblyLocation) obj).isMirroringXAxis();
            case 17:
                return ((AssemblyLocation) obj).isMirroringYAxis();
            default:
                return ((Priceable) obj).price();
        }
    }

    static {
        // Going through a local variable first has the same effect as a direct assignment. As in
        // the other fields, selectors follow declaration order, ending with DEFAULT_PRICE at 18.
        ReferencePriceFunction referencePriceFunction = new ReferencePriceFunction(0);
        SELECTOR_21 = referencePriceFunction;
        SELECTOR_15 = new ReferencePriceFunction(1);
        PRICE = new ReferencePriceFunction(2);
        STARTING_ECOTAX = new ReferencePriceFunction(3);
        STARTING_PROMO_PRICE = new ReferencePriceFunction(4);
        STARTING_PRICE = new ReferencePriceFunction(5);
        COST_PRICE = new ReferencePriceFunction(6);
        STARTING_ECOMOBILIER = new ReferencePriceFunction(7);
        STARTING_ECOTAX_ALT = new ReferencePriceFunction(8);
        STARTING_PROMO_PRICE_ALT = new ReferencePriceFunction(9);
        COST_PRICE_ALT = new ReferencePriceFunction(10);
        ECOMOBILIER = new ReferencePriceFunction(11);
        PRICE_ALT = new ReferencePriceFunction(12);
        COST_PRICE_ALT_2 = new ReferencePriceFunction(13);
        STARTING_PROMO_PRICE_ALT_2 = new ReferencePriceFunction(14);
        PRICE_ALT_2 = new ReferencePriceFunction(15);
        MIRRORING_X_AXIS = new ReferencePriceFunction(16);
        MIRRORING_Y_AXIS = new ReferencePriceFunction(17);
        DEFAULT_PRICE = new ReferencePriceFunction(18);
    }
}
