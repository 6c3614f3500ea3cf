package photo

import android.hardware.Camera
import com.talrerel.quadenix.android.activities.fragments.camera.CameraFragment
import java.io.File

/**
 * Writes the JPEG the camera took to the file, hands the file to the fragment and starts the
 * preview again (taking a picture stops it).
 */
class PhotoCallback(private val fragment: CameraFragment, private val file: File) : Camera.PictureCallback {
    override fun onPictureTaken(data: ByteArray, camera: Camera) {
        try {
            file.writeBytes(data)
            fragment.savePhoto(file)
        } finally {
            camera.startPreview()
        }
    }
}
