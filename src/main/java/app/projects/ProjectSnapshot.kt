package app.projects

import com.talrerel.quadenix.core.model.objects.runtime.Project

/** A project as it stands when a screenshot of it is asked for. */
class ProjectSnapshot(val project: Project)
