/*
 * Shows one configuration of the parent ToolRecap's screen as a RecyclerView list. When its view
 * is created it reads the screen's configuration, finds the furniture's category, builds the
 * adapter and fills it; onVariantSelected rebuilds every row from the screen's current
 * configuration and project. All data comes through the parent ToolRecap, so outside one the list
 * stays empty. Datasheet requests go up the fragment chain to the first ConfiguratorView.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart2.RecapAdapter2
import app.datalayer.DataLayerRegistry
import app.listeners.RecapListener
import app.recap.RecapContent
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import contracts.ConfiguratorView

/**
 * One configuration of the recap: its furniture, shades and accessories with their prices, as
 * [RecapAdapter2] lists them.
 */
class ToolRecapItem : BaseFragment<ActivityWrapper>(), RecapListener {

    /**
     * Null until onViewCreated finds a configuration and a category; while null, onVariantSelected
     * does nothing.
     */
    private var adapter: RecapAdapter2? = null

    override fun createViewHolder(root: View): ActivityWrapper = ActivityWrapper(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = RecyclerView(inflater.context)
        root.layoutManager = LinearLayoutManager(inflater.context)
        bindView(root, savedInstanceState)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before an adapter exists when the parent is not a ToolRecap, its screen is not
        // bound, or the screen has no configuration.
        val configuration = (parentFragment as? ToolRecap)?.screen()?.getConfiguration() ?: return
        val furniture = configuration.furniture()
        // The furniture's parent comes first; otherwise the category is looked up in the registry
        // by the furniture's own id, and with neither there is no adapter.
        val category = furniture.parent() ?: DataLayerRegistry.getInstance().categoryById(furniture.id()) ?: return
        adapter = RecapAdapter2(this, this, furniture, category)
        (view as RecyclerView).adapter = adapter
        // The adapter starts with no items, so the rows are filled here once.
        onVariantSelected()
    }

    /** The rows of the configuration as it is now. */
    override fun onVariantSelected() {
        val adapter = adapter ?: return
        val screen = (parentFragment as? ToolRecap)?.screen() ?: return
        val configuration = screen.getConfiguration() ?: return
        // Each recap item becomes one cart-item row, and setItems replaces the whole list: a
        // configuration with three items yields three rows.
        adapter.setItems(ProjectRecapView.classicUsage(configuration, screen.getProject()).items.map {
            adapter.RecapItem(RecapContent(RecapContent.ContentType.CART_ITEM, it))
        })
    }

    /**
     * Null when the fragment is not under a ToolRecap or its screen is not bound.
     */
    override fun senderFormResult(): SenderFormResult? = (parentFragment as? ToolRecap)?.screen()?.getSenderFormResult()

    override fun onFurnitureDatasheetRequiredFromRecap(furniture: ConfigurationViewFurniture) =
        showDatasheet(furniture.configurationForDatasheet())

    /** The datasheet opens in the visualization screen's panel. */
    override fun showDatasheet(configuration: Configuration) {
        // Walks parentFragment, then its parent and so on up to the top, and the first one that is
        // a ConfiguratorView shows the datasheet; if there is none, nothing happens.
        generateSequence(parentFragment) { it.parentFragment }.filterIsInstance<ConfiguratorView>().firstOrNull()
            ?.showConfigurationDetails(configuration)
    }
}
