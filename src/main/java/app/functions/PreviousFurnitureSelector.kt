package app.functions

import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Maybe

/** The furniture before the current one in its list, the last before the first. */
class PreviousFurnitureSelector : (Furniture, List<Furniture>) -> Maybe<Furniture> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(current: Furniture, furnitures: List<Furniture>): Maybe<Furniture> =
        accessories.NextFurnitureSelector(current, furnitures.size - 1).apply(furnitures) as Maybe<Furniture>

    companion object {
        @JvmField
        val INSTANCE = PreviousFurnitureSelector()
    }
}
