package app.catalog.ui

import app.recycler.items.CategoryItem
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryGridFragment
import com.talrerel.quadenix.core.model.objects.server.Category
import holder.SelectableViewHolder
import io.reactivex.rxjava3.functions.Action
import java.util.HashSet

/**
 * Last step of CategoryGridLoadTask, run when the load completes: a catalog without any category
 * ([categorySet] still empty: [CategoryGridPrepare] saw none) is shown like a failed load, with the
 * grid hidden. The callback then gets the cells and the fragment updates its views.
 */
class CategoryGridResult(
    private val categories: List<CategoryItem<Category, out SelectableViewHolder>>,
    private val fragment: CatalogCategoryGridFragment,
    private val callback: CatalogCategoryGridFragment.Callback,
    private val categorySet: HashSet<Boolean>,
) : Action {

    override fun run() {
        CatalogCategoryGridFragment.setErrorState(fragment, categorySet.isEmpty())
        callback.onCategoriesLoaded(categories)
        CatalogCategoryGridFragment.updateViews(fragment)
    }
}
