/*
 * Saves a price coefficient for the given catalog after converting the Double to a BigDecimal.
 */
package app.listeners

import android.content.Context
import app.ui.ViewUtils2
import com.talrerel.quadenix.core.model.objects.server.Catalog
import java.math.BigDecimal

class SetCatalogPrice(val catalog: Catalog) : Function2<Context, Double, Unit> {

    override fun invoke(ctx: Context, priceToSave: Double) {
        // BigDecimal(Double) keeps the exact binary value, so 0.1 arrives as
        // 0.1000000000000000055…
        ViewUtils2.setCatalogPriceCoefficient(
            ctx,
            catalog,
            BigDecimal(priceToSave)
        )
    }
}
