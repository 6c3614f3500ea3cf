/*
 * On first access, resolves the data layer from the configurator's toolbox, then derives the
 * capture repository from it.
 */
package repositories

import app.configurator.AppContext

object ServiceLocator {

    @JvmStatic
    val dataLayer: DataLayer by lazy {
        AppContext.instance.configurator().toolbox
    }

    @JvmStatic
    val captureRepository: CaptureRepository by lazy {
        dataLayer.captureRepository
    }
}
