/*
 * Lists the project's configurations as text rows, one per key of the screen's configuration-price
 * map, in a ScrollView. Tapping a row makes that configuration the screen's current one, then
 * replaces the content of the parent ToolRecap.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

/**
 * The recap list: one row per configuration of the project; a row opens the configuration in
 * [ToolRecapItem].
 */
class ToolRecapList : BaseFragment<ActivityWrapper>() {

    override fun createViewHolder(root: View): ActivityWrapper = ActivityWrapper(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(inflater.context)
        rows.orientation = LinearLayout.VERTICAL
        val root = ScrollView(inflater.context)
        root.addView(rows)
        bindView(root, savedInstanceState)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recap = parentFragment as? ToolRecap ?: return
        val screen = recap.screen() ?: return
        // The scroll view's only child is the rows layout built in onCreateView.
        val rows = (view as ViewGroup).getChildAt(0) as ViewGroup
        for (configuration in screen.getConfigurationPrices().keys) {
            val row = TextView(view.context)
            row.text = configuration.name()
            row.setOnClickListener {
                // Set before the transaction, because ToolRecapItem reads the configuration from
                // the screen once its view is created.
                screen.setConfiguration(configuration)
                recap.childFragmentManager.beginTransaction().also(ReplaceWithRecapItem(false, recap)).commit()
            }
            rows.addView(row)
        }
    }
}
