package app.preferences

import com.talrerel.quadenix.core.model.enums.project.ProjectSorting

/** Values a setting takes while the user has not chosen one. */
object PreferenceDefaults {
    /** The project list shows the last modified project first. */
    @JvmField
    val projectSorting: ProjectSorting = ProjectSorting.DATE
}
