package com.talrerel.quadenix.core.model.objects.runtime

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Document
import org.json.JSONArray
import org.json.JSONObject

/**
 * One file of a configuration's export: its description (JSON) written as [fileName] in [folder],
 * with the downloaded [files] (3D models, textures) copied beside it and the [photos] in
 * [photosFolder].
 */
class ConfigurationExport(
    val folder: String,
    val fileName: String,
    private val content: String,
    val files: List<String>,
    val photosFolder: String,
    val photos: List<String>,
) {
    fun fileContent(): String = content

    fun hasPhotos(): Boolean = photos.isNotEmpty()

    /** What an export holds besides the description. */
    class Settings {
        /** The downloaded model files of the structure and parts. */
        var includeModels = true

        /** The downloaded photos of the furniture. */
        var includePhotos = true
    }

    companion object {
        private const val FILE_NAME = "configuration.json"

        /**
         * The export of [configuration], in the folder of its furniture's internal reference (and
         * [variant]): its structure, shades and, [withAccessories], its accessories.
         */
        @JvmStatic
        fun exportDataFor(
            configuration: Configuration,
            variant: String?,
            settings: Settings,
            withAccessories: Boolean,
        ): List<ConfigurationExport> {
            val furniture = configuration.furniture()
            val folder = safeName(furniture.internalReference() ?: furniture.id().toString()) +
                (variant?.let { "/" + safeName(it) } ?: "")
            val parts: List<BasePart<*, *>> =
                (if (withAccessories) configuration.accessories().values.toList() else emptyList()) +
                    configuration.shades().values
            val json = JSONObject()
                .put("furnitureId", furniture.id())
                .put("reference", furniture.internalReference())
                .put("name", configuration.name())
                .put("variant", variant)
                .put("structure", configuration.structure()?.reference())
                .put("parts", JSONArray(parts.map { part ->
                    val instance = part.relationship()
                    JSONObject()
                        .put("type", part.partType().toString())
                        .put("id", part.id())
                        .put("reference", part.internalReference())
                        .put("name", part.name())
                        .put("level", instance.location().level)
                        .put("parentId", instance.location().parentId)
                        .put("targetId", instance.compatibility().locationId)
                }))
            val models = if (!settings.includeModels) emptyList() else
                (configuration.structure()?.models().orEmpty() + parts.flatMap { it.models() }).mapNotNull { localPath(it) }.distinct()
            val photos = if (!settings.includePhotos) emptyList() else
                furniture.photos().mapNotNull { localPath(it.asDocument()) }
            return listOf(ConfigurationExport(folder, FILE_NAME, json.toString(2), models, "$folder/photos", photos))
        }

        private fun localPath(document: Document): String? =
            if (Model.isInitialized()) Model.files().fileNoDownload(document)?.takeIf { it.exists() }?.absolutePath else null

        /** A name fit for a folder. */
        private fun safeName(name: String): String = name.replace(Regex("[^A-Za-z0-9._-]"), "-")
    }
}
