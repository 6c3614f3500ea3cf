/*
 * Supplies parametric furniture models. create looks up the furniture model that matches a
 * structure's models and color image. configure copies the configuration's dimensions and door
 * settings onto that model and places its marker and axes, choosing them by whether depth is
 * positive. The marker position comes from AppHelpers.tempVector, which is filled from the UI's
 * default marker position when it is null and reused afterwards.
 */
package app.configurator.controller

import app.configurator.AppContext
import app.loading.ModelHolder
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Structure
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D
import com.talrerel.quadenix.visualization.gdxengine.interfaces.ParametricModel3D
import java.io.File

class FurnitureModel3DSource : ModelSources.ModelSource<ModelHolder<out ParametricModel3D<File>>> {

    override fun configure(
        modelHolder: ModelHolder<out ParametricModel3D<File>>,
        configuration: Configuration
    ): ModelHolder<out ParametricModel3D<File>> {
        val m = modelHolder.model
        val param = configuration.parametricInformation()
        m.depth = param.depth
        m.doorPanelCount = param.doorPanelCount
        m.fixedIndividualDoorWidth = param.fixedIndividualDoorWidth
        m.height = param.height
        m.width = param.width
        val markerCenter: Model3D.MarkerCenter
        // Positive depth anchors the marker at NORTH, e.g. depth 0.6 gives NORTH; zero or negative
        // depth gives CENTER.
        if (configuration.parametricInformation().depth > 0.0f) {
            markerCenter = Model3D.MarkerCenter.NORTH
        } else {
            markerCenter = Model3D.MarkerCenter.CENTER
        }
        val xAxis = Model3D.AxisPosition.CENTER
        val yAxis: Model3D.AxisPosition
        // This depth test sets the value written to zAxis: FRONT for positive depth, BACK
        // otherwise, while yAxis is always FRONT.
        if (configuration.parametricInformation().depth > 0.0f) {
            yAxis = Model3D.AxisPosition.FRONT
        } else {
            yAxis = Model3D.AxisPosition.BACK
        }
        if (AppHelpers.tempVector == null) {
            AppHelpers.tempVector = AppContext.ui().defaultMarkerPosition()
        }
        // The !! holds because the check just above fills tempVector when it is null.
        val p = AppHelpers.tempVector!!
        m.marker = p
        m.markerType = markerCenter
        m.xAxis = xAxis
        m.yAxis = Model3D.AxisPosition.FRONT
        m.zAxis = yAxis
        return modelHolder
    }

    override fun create(
        structure: Structure,
        colorPng: String
    ): ModelHolder<out ParametricModel3D<File>> {
        return ModelSources.findParametricModel(structure.models(), ModelType.furniture, colorPng)
    }

}
