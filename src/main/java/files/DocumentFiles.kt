package files

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.objects.server.Document
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/** The downloaded files of the catalogue's documents. */
object DocumentFiles {

    /**
     * The downloaded file of the document. When [required] is set, a document that is not on the
     * device is an error; otherwise it gives null.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun fileFor(document: Document, required: Boolean): File? {
        val file = Model.files().fileNoDownload(document)
        if (file == null && required) {
            throw FileNotFoundException("Document ${document.id()} is not downloaded")
        }
        return file
    }
}
