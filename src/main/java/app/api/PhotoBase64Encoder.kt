package app.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object PhotoBase64Encoder : (File) -> String {
    override fun invoke(photo_file: File): String {
        val byte_array = ByteArrayOutputStream()
        val byte_array_ = try {
            val bitmap = BitmapFactory.decodeFile(photo_file.absolutePath)
            // Decoding returns null for unreadable files, which then give an empty string; the
            // image is re-encoded as JPEG at quality 100.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byte_array)
            byte_array.toByteArray()
        } finally {
            try {
                byte_array.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // NO_WRAP yields one line with no newlines.
        val result = Base64.encodeToString(byte_array_, Base64.NO_WRAP)
        return result
    }
}
