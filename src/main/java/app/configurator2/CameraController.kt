package app.configurator2

/** The device camera behind the AR and white page modes, as the screens see it. */
interface CameraControllerContract {
    fun isCameraOpen(): Boolean
}

/** Whether the device camera's preview runs. */
class CameraSource {
    @Volatile var isOpen = false
        private set

    fun open() {
        isOpen = true
    }

    fun close() {
        isOpen = false
    }
}

/** Opens the camera in the modes that film the room, and closes it when released. */
class CameraController(private val source: CameraSource) : ControllerBase(), CameraControllerContract {
    override fun isCameraOpen() = source.isOpen

    override fun attach(controller: ConfiguratorController) {
        super.attach(controller)
        onModeEntered()
    }

    override fun onModeEntered() {
        val mode = controller?.data()?.mode3d ?: return
        if (mode.useCamera()) source.open() else source.close()
    }

    override fun release() {
        source.close()
        super.release()
    }
}
