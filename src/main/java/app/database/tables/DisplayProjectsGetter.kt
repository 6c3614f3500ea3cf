/*
 * Reads a Version's displayProjects value through a single-argument function object.
 */
package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

internal object DisplayProjectsGetter : Function1<Version, Any?> {

    override fun invoke(it: Version): Any? {
        return it.displayProjects
    }
}
