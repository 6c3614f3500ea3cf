package app.navigation

import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Maybe

/** The furniture after the current one in its list, the first after the last. */
class NextFurnitureSelector : (Furniture, List<Furniture>) -> Maybe<Furniture> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(current: Furniture, furnitures: List<Furniture>): Maybe<Furniture> =
        accessories.NextFurnitureSelector(current, 1).apply(furnitures) as Maybe<Furniture>

    companion object {
        @JvmField
        val INSTANCE = NextFurnitureSelector()
    }
}
