/*
 * Loads the project captured at construction through the app component, and loads it again on each
 * call.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import com.talrerel.quadenix.core.model.objects.runtime.Project
import app.configurator.AppComponent

internal class ProjectSelectionAction(private val project: Project) : () -> Unit {
    override operator fun invoke() {
        AppComponent.Provider.get().loadProject(project)
    }
}
