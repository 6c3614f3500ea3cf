/*
 * Shows the part chooser for a tool target in the right toolbox container. It either rebuilds a
 * chooser already there, when the target is reusable, or puts in a new one.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import callbacks.ToolTarget
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container
import com.talrerel.quadenix.android.casabianca.R

class ShowPartChooser(private val target: ToolTarget) : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        // An already shown chooser is updated in place when the target allows it
        val chooser = if (target.reusable) manager.findFragmentByTag("PartChooserFragmentTag") as Chooser_Container? else null
        if (chooser != null) {
            chooser.rebuild(target)
        } else {
            // replace first removes every fragment added to the right container, such as a
            // multi-catalog or settings fragment. The target travels as a serializable argument
            // under ToolChooserTargetKey.
            scope.beginTransaction(manager, false).replace(
                R.id.visualization_toolbox_right_container,
                Chooser_Container().apply {
                    arguments = Bundle().apply {
                        putSerializable("ToolChooserTargetKey", target)
                    }
                },
                "PartChooserFragmentTag"
            ).commitNow()
        }
    }
}
