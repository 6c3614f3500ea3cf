package app.callbacks

import app.capture.CaptureEditors
import app.configurator2.ControllerBase
import java.util.EnumSet

/**
 * The engine callbacks the AR view hands to its parts, the capture editors (lines, mask, white
 * page, eraser). Each editor takes only the callback types switched on; the AR view switches them
 * all with its visibility.
 */
class Callbacks(editors: CaptureEditors) {
    /** What the engine calls an editor back with: its results, its state, clicks on the photo, the outline. */
    enum class Type {
        RESULTS,
        STATE,
        CLICKS,
        OUTLINE
    }

    /** One capture editor and the callback types it takes; all of them until switched off. */
    class Editor(val editor: ControllerBase) {
        private val enabled = EnumSet.allOf(Type::class.java)

        fun setCallbackTypes(types: List<Type>, enabled: Boolean) {
            if (enabled) this.enabled.addAll(types) else this.enabled.removeAll(types)
        }

        fun isEnabled(type: Type): Boolean = type in enabled
    }

    private val editors =
        listOf(editors.lineEditor, editors.maskEditor, editors.textEditor, editors.eraser).map { Editor(it) }

    fun getEditors(): List<Editor> = editors
}
