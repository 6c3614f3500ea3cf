package app.configurator.controller

import app.loading.ModelHolder
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Document
import com.talrerel.quadenix.core.model.objects.server.Structure
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D
import com.talrerel.quadenix.visualization.gdxengine.interfaces.ParametricModel3D
import java.io.File

/**
 * Makes the 3D models of furniture, accessories and shades from their model documents: the model
 * file is the first document that is not an image, and the colour variant names the texture.
 */
object ModelSources {

    /** Makes the model of a structure and fits it to a configuration. */
    interface ModelSource<H> {
        fun configure(modelHolder: H, configuration: Configuration): H

        fun create(structure: Structure, colorPng: String): H
    }

    /** Makes the models of parts. */
    interface PartModelFactory {
        fun createPartModel(part: BasePart<*, *>, configurationName: String?): ModelHolder<*>

        fun applyConfiguration(model: ModelHolder<*>, configuration: Configuration): ModelHolder<*>
    }

    private val IMAGE_TYPES = setOf("png", "jpg", "jpeg")

    @JvmStatic
    fun findModel(models: List<Document>, type: ModelType, colorPng: String): ModelHolder<out Model3D<File>> =
        ModelHolder(fill(Model3D(), models, type, colorPng, null))

    @JvmStatic
    fun findParametricModel(
        models: List<Document>,
        type: ModelType,
        colorPng: String,
    ): ModelHolder<out ParametricModel3D<File>> = ModelHolder(fill(ParametricModel3D(), models, type, colorPng, null))

    /** The model of a part, named after the configuration it is shown in when there is one. */
    @JvmStatic
    fun build(models: List<Document>, partType: ModelType, configurationName: String?): ModelHolder<out Model3D<File>> =
        ModelHolder(fill(Model3D(), models, partType, null, configurationName))

    private fun isImage(document: Document): Boolean =
        document.fileType()?.lowercase() in IMAGE_TYPES ||
            document.localFileName()?.substringAfterLast('.', "")?.lowercase() in IMAGE_TYPES

    private fun <M : Model3D<File>> fill(
        model: M,
        models: List<Document>,
        type: ModelType,
        colorPng: String?,
        name: String?,
    ): M {
        val documents = models.filter { !it.isIgnored }
        val file = documents.firstOrNull { !isImage(it) } ?: documents.firstOrNull()
        model.type = Model3D.Type.valueOf(type.name)
        model.variant = colorPng
        if (file != null) {
            val path = file.pathOrUrl()
            model.key = file.id().toString()
            model.path = path
            if (path != null) {
                model.source = File(path)
                model.resource = model.source
                model.reference = model.source
            }
            model.name = name ?: file.localFileName()
        } else {
            model.name = name
        }
        return model
    }
}
