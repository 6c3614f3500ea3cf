package app.repository

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

/** The configurations, read as cursors over their rows. */
interface ConfigurationRepository {
    /** Saves [configuration] and gives its id. */
    fun saveConfiguration(configuration: Configuration?): Long

    fun removeConfiguration(configuration: Configuration?)

    fun getAccessories(configurationId: Long): Cursor2

    fun isPhysicalPartial(configurationId: Long): Boolean

    fun getFurnitureRow(configurationId: Long): Cursor2

    fun getShades(configurationId: Long): Cursor2
}
