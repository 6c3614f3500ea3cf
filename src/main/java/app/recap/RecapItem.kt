package app.recap

import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import java.io.Serializable

/**
 * A row of the cart: a configuration, a project, or a separator drawn above or below the
 * configurations of a project. selected marks the rows picked in the cart.
 */
open class RecapItem(val type: Type?) : Serializable {

    enum class Type {
        CONFIG,
        PROJECT,
        PROJECT_TOP_SEPARATOR,
        PROJECT_BOTTOM_SEPARATOR
    }

    var selected: Boolean = false
}

/** The cart row of a configuration, with its quantity and place in its project. */
open class ConfigRecapItem(val view: ProjectRecapView) : RecapItem(Type.CONFIG) {
    @JvmField
    val data: ProjectRecapView = view
}

/**
 * The cart row of a project: subtitle is its decomposed total (null when there is none), count
 * the number of products in it.
 */
open class ProjectRecapItem(val view: Project, val subtitle: String?, val count: Int) : RecapItem(Type.PROJECT) {
    val data: Project
        get() = view
}
