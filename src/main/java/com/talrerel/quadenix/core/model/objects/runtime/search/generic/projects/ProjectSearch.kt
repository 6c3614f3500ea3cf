package com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects

import com.talrerel.quadenix.core.model.enums.project.SearchField
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search

/**
 * The search on the user's projects: by name, total price, customer, seller login and free tags.
 */
class ProjectSearch : Search<ProjectField>() {

    /** Whether [project] passes every activated field. */
    fun matches(project: Project): Boolean = fields().all { field ->
        when (field.predefined) {
            SearchField.NAME -> field.matchesText(project.name())
            SearchField.PRICE -> field.matchesNumber(project.totalPrice())
            SearchField.CUSTOMER -> field.matchesText(project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)?.name())
            SearchField.USER_LOGIN -> field.matchesText(project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)?.name())
            SearchField.CUSTOM_TAGS -> !field.isActivated ||
                project.tagsOfCategory(LocalTag.ProjectTagCategory.CUSTOM).any { field.matchesText(it.name()) }
        }
    }

    /** The projects of [projects] that pass the search, in the same order. */
    fun filter(projects: Collection<Project>): List<Project> = projects.filter(::matches)
}
