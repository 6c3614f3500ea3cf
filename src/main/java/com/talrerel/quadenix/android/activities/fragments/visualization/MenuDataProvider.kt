/*
 * Reads the current project state from the shared application context on each call, so it can
 * serve as a lazy initializer.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.configurator.AppContext
import app.scene8.ProjectState

object MenuDataProvider : () -> ProjectState {
    override fun invoke(): ProjectState {
        return AppContext.instance.data().projectState
    }
}
