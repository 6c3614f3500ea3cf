package app.execution

import app.contract.GeneratorContract
import app.reader.ConfigurationReader
import com.talrerel.quadenix.core.model.utils.parts.PartsSource

/** What a script's generations run on: the catalogue makes the configurations and gives the parts. */
object ExecutionPolicy {
    /** Makes and completes the generated configurations. */
    @JvmStatic
    fun primary(): GeneratorContract.Creator = CatalogCreator

    /** Gives the default parts of the generated configurations, read without options. */
    @JvmStatic
    fun secondary(): PartsSource = ConfigurationReader.noOptions
}
