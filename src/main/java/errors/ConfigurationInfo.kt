package errors

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import java.io.Serializable

/**
 * What an error report tells of the configuration a failure happened on: its ids and its
 * furniture's, so the report can be matched to the catalogue.
 */
class ConfigurationInfo(configuration: Configuration?) : Serializable {
    val id: Long? = configuration?.id()
    val instanceId: Long? = configuration?.instanceId()
    val furnitureId: Long? = configuration?.furniture()?.id()
    val furnitureReference: String? = configuration?.furniture()?.reference()

    override fun toString() =
        "ConfigurationInfo(id=$id, instanceId=$instanceId, furnitureId=$furnitureId, reference=$furnitureReference)"
}
