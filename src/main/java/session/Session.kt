package session

import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.runtime.configurationconverter.ConfigurationConverter.ConfigurationSource

/** The user's session: where its saved configurations are read from. */
class Session(private val source: ConfigurationSource) {

    fun configurationSource(): ConfigurationSource = source

    companion object {
        /** The session of the signed-in user: the configurations of its saved projects. */
        @JvmStatic
        val current = Session { id ->
            DataLayerRegistry.projects.loadProjects(false, null)
                .concatMapIterable { it.allConfigurations() }
                .filter { it.id() == id }
                .firstElement()
                .blockingGet()
        }
    }
}
