package serialization

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import org.json.JSONArray
import org.json.JSONObject
import transforms.Transform

/**
 * Writes [project] as the JSON document the JSON project provider reads back: its name and
 * environment type and, per configuration, its furniture, its accessories (by parent, location
 * and level), its shades (by parent and zone) and the transformations they were moved to. The
 * project is added to [document] when given, else to a new document.
 */
class ProjectSerializer(private val project: Project, private val document: JSONObject?) {

    fun serialize(): String {
        val root = document ?: JSONObject()
        // A document holding projects already gets an array of them.
        root.accumulate("project", projectNode())
        return root.toString(2)
    }

    private fun projectNode(): JSONObject = JSONObject()
        .put("id", project.id())
        .put("name", project.name())
        .put("environment", JSONObject().put("environment_type", project.environment().type().dbValue()))
        .put("configurations", JSONArray(project.allConfigurations().map { configurationNode(it) }))

    private fun configurationNode(configuration: Configuration): JSONObject {
        val accessories = configuration.accessories().values.map { accessory ->
            val instance = accessory.relationship()
            val moved = project.accessoryTransformations(configuration.instanceId(), instance.id()) as? Transform
            JSONObject()
                .put("accessory_id", accessory.id())
                .put("relationship_id", instance.id())
                .put("parent_id", instance.location().parentId)
                .put("location_id", instance.compatibility().locationId)
                .put("level", instance.location().level)
                .putOpt("accessory_transformation", moved?.let { transformNode(it) })
        }
        val shades = configuration.shades().values.map { shade ->
            val instance = shade.relationship()
            JSONObject()
                .put("shade_id", shade.id())
                .put("parent_id", instance.location().parentId)
                .put("zone_id", instance.compatibility().locationId)
        }
        return JSONObject()
            .put("id", configuration.id())
            .put("furniture_id", configuration.furniture().id())
            .put("accessories", JSONArray(accessories))
            .put("shades", JSONArray(shades))
            .putOpt("furniture_transformations", (configuration.transformations() as? Transform)?.let { transformNode(it) })
    }

    /** A "position" (x, y, z) and "rotation" (x, y, z, w) node. */
    private fun transformNode(transform: Transform): JSONObject = JSONObject()
        .put("position", JSONArray(listOf(transform.position.x, transform.position.y, transform.position.z)))
        .put("rotation", JSONArray(listOf(transform.orientation.x, transform.orientation.y, transform.orientation.z, transform.orientation.w)))

    companion object {
        @JvmField
        val companion: Companion = this
    }
}
