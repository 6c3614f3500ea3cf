package app.configurator2

import app.mvp.BaseView
import app.api2.ShadeSearchStates.SearchStatus
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/**
 * Configurator view contract; init runs without a 3D mode unless one is given.
 */
interface ConfiguratorView : BaseView {
    /** Set the visibility of the view.  */
    fun setVisible(visible: Boolean)
    /** Initialise the ui, optionally in the given 3D mode.  */
    fun init(mode3d: Mode3d? = null)
    /** Set the camera mode of the ui.  */
    fun setCameraMode(mode: SearchStatus?)
    /** Get the id of the selected object.  */
    fun selectedId(): Long?
    /** Clear the selection.  */
    fun clearSelection()
}
