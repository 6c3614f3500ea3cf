package com.talrerel.quadenix.core.model.objects.runtime

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.project.ProjectSorting

/**
 * The order projects are listed in. The user's choice is read from the app once and kept until
 * [invalidateProjectSorting] is called after it changes.
 */
object ItemSorting {
    @Volatile
    private var projectSorting: ProjectSorting? = null

    @JvmStatic
    fun projectSorting(): ProjectSorting =
        projectSorting ?: Model.instance().projectSorting().also { projectSorting = it }

    @JvmStatic
    fun invalidateProjectSorting() {
        projectSorting = null
    }

    /**
     * Projects by last update (newest first for DATE), by name (case-insensitive, A to Z for NAME)
     * or by total price (cheapest first for PRICE); the *_INVERSED orders reverse these.
     */
    @JvmStatic
    fun projectComparator(sorting: ProjectSorting = projectSorting()): Comparator<Project> {
        val byDate = compareByDescending<Project> { it.getLastUpdateDate() }
        val byName = Comparator<Project> { a, b -> String.CASE_INSENSITIVE_ORDER.compare(a.name(), b.name()) }
        val byPrice = compareBy<Project> { it.totalPrice() }
        return when (sorting) {
            ProjectSorting.DATE -> byDate
            ProjectSorting.DATE_INVERSED -> byDate.reversed()
            ProjectSorting.NAME -> byName
            ProjectSorting.NAME_INVERSED -> byName.reversed()
            ProjectSorting.PRICE -> byPrice
            ProjectSorting.PRICE_INVERSED -> byPrice.reversed()
        }
    }
}
