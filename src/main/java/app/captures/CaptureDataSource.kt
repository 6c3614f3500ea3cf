package app.captures

/** Where the files of a capture (photo, camera parameters) are kept. */
object CaptureDataSource {
    /** Which files of a capture to save. */
    enum class CaptureSavingMode {
        CAMERA_PARAMETERS,
        ORIGINAL_PHOTO,
        PHOTO,
    }
}
