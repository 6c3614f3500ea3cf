package app.modules.verticality

import com.badlogic.gdx.math.Vector3
import kotlinx.coroutines.flow.MutableSharedFlow

/** The verticality editor: the user sets which way is up on a frozen photo. */
class VerticalityModule {
    val outputs = Outputs()

    class Outputs {
        /** The up direction the user validated. */
        val upEditorResult = MutableSharedFlow<Vector3>(extraBufferCapacity = 1)
    }

    companion object {
        const val KEY = "verticality"
    }
}
