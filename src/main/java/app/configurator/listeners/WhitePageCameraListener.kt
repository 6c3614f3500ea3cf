package app.configurator.listeners

/** Told when the white page camera is switched on or off. */
interface WhitePageCameraListener {
    fun onWhitePageCameraOn()

    fun onWhitePageCameraOff()

    /** State of the white page camera. */
    enum class Status {
        DISABLED,
        OFF,
        ON,
    }
}
