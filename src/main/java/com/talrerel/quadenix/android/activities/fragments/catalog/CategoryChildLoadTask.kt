/*
 * Subscribes to a stream of category children and turns each child into an adapter row in a shared
 * list. It also records whether any priced furniture arrived. Errors flush the loading view and
 * are shown through the fragment's error reporter. Completion is handed to a runnable built from
 * the same fragment, list and flag. invoke returns the subscription object as Any.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import com.talrerel.quadenix.core.model.objects.server.CategoryChild
import com.talrerel.quadenix.core.model.objects.server.Furniture
import errors.ErrorBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as b_2
import io.reactivex.rxjava3.core.Flowable
import app.cart2.CatalogAdapter2
import kotlin.jvm.internal.Ref
import app.listeners.MixedTaskRunnable as CategoryChildResult
import java.util.ArrayList

class CategoryChildLoadTask(
    private val future: Flowable<CategoryChild>,
    private val items: ArrayList<CatalogAdapter2.Item>,
    private val fragment: CatalogCategoryChildFragment,
    private val showIndicatedPrice: Ref.BooleanRef,
    private val callback: CatalogCategoryChildFragment.ViewHolder,
) : () -> Any {
    /**
     * observeOn delivers every callback on the Android main thread, so the shared list, the flag
     * and the views are touched from that thread only.
     */
    override fun invoke(): Any =
        future.observeOn(b_2.mainThread())
            .subscribe(
                { child ->
                    // A furniture whose price shows adds the indicated price note under the list.
                    if (child is Furniture) {
                        items.add(fragment.mAdapter.Entry(child))
                        // Once set to true the flag stays true. A later furniture without a
                        // displayed price never clears it.
                        if (child.displayPrice()) showIndicatedPrice.element = true
                    } else {
                        items.add(fragment.mAdapter.Item(child))
                    }
                },
                { error ->
                    callback.loadingView.flushPending()
                    fragment.errorReporter?.show(ErrorBuilder.from(error).error)
                },
                CategoryChildResult(fragment, items, showIndicatedPrice, 2),
            )
}
