/*
 * Accepts furniture only the first time its id is seen and records that id in the shared set even
 * if the furniture is then rejected. Accepted furniture must be displayable unless the filter is
 * ALL.
 */
package accessories

import com.talrerel.quadenix.core.model.objects.server.Furniture

internal class FurnitureDisplayFilter(
    private val addedItemsIds: MutableSet<Long>,
    private val displayableFilter: FurnitureLoader.DisplayableFilter,
) : Function1<Furniture, Boolean> {
    override fun invoke(furniture: Furniture): Boolean =

        if (!addedItemsIds.contains(furniture.id())) {
            addedItemsIds.add(furniture.id())
            displayableFilter === FurnitureLoader.DisplayableFilter.ALL || furniture.isDisplayable
        } else false

}
