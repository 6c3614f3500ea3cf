package injection

import accessories.ShadeService
import app.datalayer.DataLayerRegistry

/** Builds the services the Java mappers of the choosers work with, over the current data layer. */
class Injector private constructor() {
    /** The shade searches of the choosers, over the current catalogue's shades layer. */
    fun shadeRepository(): ShadeService = ShadeService(DataLayerRegistry.shades)

    companion object {
        @JvmField
        val instance = Injector()
    }
}
