package com.talrerel.quadenix.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.items.CategoryItem
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.Category
import holder.SelectableViewHolder

/**
 * The categories of a catalog as a grid ([CategoryGridLoadTask] loads them); a failed load leaves
 * the grid hidden.
 */
class CatalogCategoryGridFragment : BaseFragment<CatalogCategoryGridFragment.ViewHolder>() {
    /** Whether the last load failed. */
    private var errorState = false

    /** Told of the category items once the load is complete. */
    fun interface Callback {
        fun onCategoriesLoaded(categories: List<CategoryItem<Category, out SelectableViewHolder>>)
    }

    class ViewHolder(view: View) : ActivityWrapper(view) {
        val recycler: RecyclerView by lazy { findView(R.id.recycler) as RecyclerView }
    }

    override fun createViewHolder(root: View): ActivityWrapper = ViewHolder(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.basic_recycler)

    companion object {
        @JvmStatic
        fun setErrorState(fragment: CatalogCategoryGridFragment, error: Boolean) {
            fragment.errorState = error
        }

        /** Shows the grid, unless the load failed. */
        @JvmStatic
        fun updateViews(fragment: CatalogCategoryGridFragment) = fragment.withView {
            recycler.visibility = if (fragment.errorState) View.GONE else View.VISIBLE
        }
    }
}
