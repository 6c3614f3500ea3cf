package app.callbacks2

import app.scene8.ProjectFieldValues

/** Callback receiving environment values. */
interface EnvironmentCallback {
    /**
     * The environment argument is non-null by its declared type.
     */
    fun onEnvironment(environment: ProjectFieldValues)
}
