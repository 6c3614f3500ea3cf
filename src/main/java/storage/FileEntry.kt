package storage

import com.talrerel.quadenix.core.model.objects.server.Document

/** A document to download: its id in the downloads table, its size in bytes, and the document. */
class FileEntry(
    val id: Long,
    val size: Long,
    val resource: Document,
)
