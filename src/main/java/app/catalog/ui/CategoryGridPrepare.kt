package app.catalog.ui

import app.recycler.items.CategoryItem
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryGridFragment
import com.talrerel.quadenix.android.adapters.CategoryAdapter
import com.talrerel.quadenix.core.model.objects.server.Category
import holder.SelectableViewHolder
import io.reactivex.rxjava3.functions.Consumer
import java.util.HashSet

/**
 * Step of CategoryGridLoadTask run for each category loaded: adds the category's cell to the shared
 * list (from position [index] on, in the order of arrival) and records in [categorySet] that a
 * category arrived, which [CategoryGridResult] reads once the load is complete.
 *
 * @param categories the list the task shares with [CategoryGridResult]; it must be mutable.
 */
class CategoryGridPrepare(
    private val categories: List<CategoryItem<Category, out SelectableViewHolder>>,
    private val fragment: CatalogCategoryGridFragment,
    private val categorySet: HashSet<Boolean>,
    index: Int,
) : Consumer<Category> {

    private var position = index

    override fun accept(category: Category) {
        @Suppress("UNCHECKED_CAST")
        val list = categories as MutableList<CategoryItem<Category, out SelectableViewHolder>>
        list.add(position.coerceAtMost(list.size), CategoryAdapter.CategoryCell(category))
        position++
        categorySet.add(true)
    }
}
