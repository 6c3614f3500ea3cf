/*
 * Supplies plain, non-parametric furniture models: create finds the furniture model for a
 * structure and color image, and configure returns the holder unchanged, applying no configuration
 * data.
 */
package app.configurator.controller

import app.loading.ModelHolder
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Structure
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D
import java.io.File

class FurnitureModelSource : ModelSources.ModelSource<ModelHolder<out Model3D<File>>> {

    override fun configure(
        modelHolder: ModelHolder<out Model3D<File>>,
        configuration: Configuration
    ): ModelHolder<out Model3D<File>> {
        return modelHolder
    }

    override fun create(
        structure: Structure,
        colorPng: String
    ): ModelHolder<out Model3D<File>> {
        // Uses findModel rather than findParametricModel, so the result is typed as a plain
        // Model3D.
        return ModelSources.findModel(structure.models(), ModelType.furniture, colorPng)
    }

}
