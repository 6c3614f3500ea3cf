/*
 * Stores the given file in the scope so later code reading scope.file sees it; ResetFile sets it
 * back to null.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import java.io.File

class SetFile(private val file: File) : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        scope.file = file
    }
}
