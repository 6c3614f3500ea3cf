package app.listeners.panel

import com.talrerel.quadenix.core.model.objects.runtime.Project

interface ProjectSelectionListener {
    fun onProjectSelected(project: Project?)
    fun onDismiss()
    fun setSelectionMode(enable: Boolean)

    /** [project] was deleted: what showed it is dismissed. */
    fun onProjectDeleted(project: Project) = onDismiss()
}
