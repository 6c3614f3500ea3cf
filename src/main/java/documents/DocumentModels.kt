package documents

import com.talrerel.quadenix.core.model.objects.server.Document

/** What Glide loads a document from. */
object DocumentModels {
    /** The downloaded file when there is one, else the document's URL. */
    @JvmStatic
    fun toGlideModel(document: Document): String? = document.pathOrUrl()
}
