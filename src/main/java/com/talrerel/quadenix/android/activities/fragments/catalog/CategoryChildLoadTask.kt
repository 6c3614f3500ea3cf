package com.talrerel.quadenix.android.activities.fragments.catalog

import com.google.android.datatransport.runtime.scheduling.jobscheduling.d
import com.google.android.exoplayer2.analytics.o_2
import com.talrerel.quadenix.core.model.objects.server.CategoryChild
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as b_2
import io.reactivex.rxjava3.core.Flowable
import app.cart2.CatalogAdapter2
import kotlin.jvm.internal.Ref
import app.listeners.CategoryChildResult
import java.util.ArrayList

class CategoryChildLoadTask(
    private val future: f_2<CategoryChild>,
    private val items: ArrayList<CatalogAdapter2.Row>,
    private val fragment: CatalogCategoryChildFragment,
    private val showIndicatedPrice: Ref.BooleanRef,
    private val callback: CatalogCategoryChildFragment.ViewHolder,
) : () -> Any {
    /**
     * The first and third handlers get the same items list and showIndicatedPrice reference, so
     * changes made by one are seen by the other.
     */
    override fun invoke(): Any =
        future.observeOn(b_2.mainThread())
            .subscribe(
                o_2(items, fragment, showIndicatedPrice, 0),
                d(fragment, callback, 4),
                CategoryChildResult(fragment, items, showIndicatedPrice, 2),
            )
}
