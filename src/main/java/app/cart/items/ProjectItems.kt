package app.cart.items

import app.recap.ConfigRecapItem
import app.recap.ProjectRecapItem
import app.recap.RecapItem
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView

// The rows the cart lists for each project of the cart: a header, a summary when the project has
// several configurations, one row per configuration, then a footer.

/** The line drawn above the configurations of a project. */
class ProjectHeaderItem(val project: Project) : RecapItem(Type.PROJECT_TOP_SEPARATOR)

/** The project with its product count and total price. */
class ProjectSummaryItem(project: Project, count: Int, price: String?) : ProjectRecapItem(project, price, count)

/** A configuration of the project. */
class ProjectItemRow(view: ProjectRecapView) : ConfigRecapItem(view)

/** The line drawn below the configurations of a project. */
class ProjectFooterItem(val project: Project) : RecapItem(Type.PROJECT_BOTTOM_SEPARATOR)
