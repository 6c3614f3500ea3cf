package projects

import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/**
 * Copies a navigation item, so that a link in the title selects a level of its own.
 */
object ItemCopier {
    @JvmField
    val COPIER: (ProjectNavigationItem) -> ProjectNavigationItem = { ProjectNavigationItem(it.type, it.id) }
}
