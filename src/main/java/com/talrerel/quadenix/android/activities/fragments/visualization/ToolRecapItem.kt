package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

/**
 * One configuration of the recap, with its name and price; a click goes back to [ToolRecapList].
 */
class ToolRecapItem : BaseFragment<ActivityWrapper>() {

    override fun createViewHolder(root: View): ActivityWrapper = ActivityWrapper(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        bindView(root, savedInstanceState)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recap = parentFragment as? ToolRecap ?: return
        val configuration = recap.screen()?.getConfiguration() ?: return
        val root = view as ViewGroup
        for (text in listOf(configuration.name(), configuration.priceAsString())) {
            val line = TextView(view.context)
            line.text = text
            root.addView(line)
        }
        root.setOnClickListener {
            recap.childFragmentManager.beginTransaction().also(ReplaceWithRecapList(false, recap)).commit()
        }
    }
}
