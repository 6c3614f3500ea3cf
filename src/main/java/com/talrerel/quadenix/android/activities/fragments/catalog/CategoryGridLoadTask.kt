/*
 * Subscribes to a stream of categories on the Android main thread. Each category, any error and
 * the completion go to separate handler objects. The handlers share the categories list, the
 * fragment, the boolean set and the callback. invoke returns the subscription object as Any.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import com.talrerel.quadenix.core.model.objects.server.Category
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as b_2
import io.reactivex.rxjava3.core.Flowable
import app.recycler.items.CategoryItem
import app.listeners.CallbackDispatcher2
import holder.SelectableViewHolder
import app.catalog.ui.CategoryGridPrepare
import app.catalog.ui.CategoryGridResult
import java.util.HashSet

class CategoryGridLoadTask(
    private val future: Flowable<Category>,
    private val categories: List<CategoryItem<Category, out SelectableViewHolder>>,
    private val fragment: CatalogCategoryGridFragment,
    private val categorySet: HashSet<Boolean>,
    private val callback: CatalogCategoryGridFragment.Callback,
) : () -> Any {
    /**
     * The three handlers are RxJava's onNext, onError and onComplete in that order.
     * CategoryGridResult therefore runs only after every category has reached CategoryGridPrepare,
     * and never after an error.
     */
    override fun invoke(): Any =
        future.observeOn(b_2.mainThread()).subscribe(CategoryGridPrepare(categories, fragment, categorySet, 0), CallbackDispatcher2(fragment, 3), CategoryGridResult(categories, fragment, callback, categorySet))
}
