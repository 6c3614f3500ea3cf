/*
 * Removes the fragment tagged as the videos tool through the scope's transaction, committed at
 * once; a missing fragment leaves the manager untouched.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemoveVideos : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val removeVideos: Fragment? = manager.findFragmentByTag("tool_videos_fragment_tag")
        if (removeVideos != null) {
            scope.beginTransaction(manager, false).remove(removeVideos).commitNow()
        }
    }
}
