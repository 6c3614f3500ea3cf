package app.documents

import com.talrerel.quadenix.core.model.objects.server.Document

/** Where to load the document from: its downloaded file when there is one, else its URL. */
val Document.urlOf: String?
    get() = pathOrUrl()
