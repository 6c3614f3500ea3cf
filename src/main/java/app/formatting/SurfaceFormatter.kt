package app.formatting

import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import java.math.BigDecimal
import kotlin.math.ceil

/**
 * Formats what the recaps show about projects and room surfaces.
 */
open class SurfaceFormatter {

    /**
     * Groups the views by project, the groups in the order their project first appears and the
     * views of each group in their own order.
     */
    open fun groupByProject(views: List<ProjectRecapView>): List<RecapViewsByProject> {
        val groups = LinkedHashMap<Long, MutableList<ProjectRecapView>>()
        val projects = LinkedHashMap<Long, com.talrerel.quadenix.core.model.objects.runtime.Project>()
        for (view in views) {
            val project = view.project()
            val id = project.id()
            projects.getOrPut(id) { project }
            groups.getOrPut(id) { ArrayList() }.add(view)
        }
        return groups.map { (id, items) -> RecapViewsByProject(projects[id]!!, items) }
    }

    /**
     * How many of the configuration cover a room of roomSurface, as "N products", or null when
     * its structure gives no surface.
     */
    open fun surfaceFor(configuration: Configuration, roomSurface: Double): String? {
        val surface = configuration.structure()?.surface() ?: return null
        if (surface <= 0.0) return null
        val count = ceil(roomSurface / surface).toLong()
        return String.format(Model.instance().text(Strings.CONFIGURATOR_N_PRODUCTS), count)
    }

    companion object {
        /** A surface as shown to the user: its plain value, without trailing zeros. */
        @JvmStatic
        fun surfaceValue(surface: BigDecimal): String = surface.stripTrailingZeros().toPlainString()

        @JvmStatic
        fun surfaceValue(surface: Double): String = surfaceValue(BigDecimal.valueOf(surface))
    }
}
