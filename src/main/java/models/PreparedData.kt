package models

import storage.FileEntry

/** The files a download has to fetch, with their total size in bytes. */
class PreparedData(
    val files: List<FileEntry>,
) {
    @get:JvmName("getTotal")
    val totalSize: Long
        get() = files.sumOf { it.size }

    fun totalSize(): Long = totalSize
}
