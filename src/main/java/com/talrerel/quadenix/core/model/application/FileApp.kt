package com.talrerel.quadenix.core.model.application

import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import com.talrerel.quadenix.core.model.objects.server.Document
import java.io.File

/**
 * The app's files: where each kind is kept, under the root directory the platform gives.
 */
interface FileApp {
    /** The app's root directory for its files. */
    fun rootDirectory(): File

    /** The folder of the given kind, created if missing. */
    fun directoryFor(type: DirectoryType): String {
        val directory = File(rootDirectory(), type.relativePath())
        directory.mkdirs()
        return directory.absolutePath
    }

    /** Writes the text to the file at path, replacing its content; creates its folder. */
    fun writeStringToFile(path: String, content: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(content, Charsets.UTF_8)
    }

    /**
     * The path of a downloaded file, given by its path relative to the cache folder, or null when
     * it is not there.
     */
    fun file(relativePath: String?): String? {
        if (relativePath.isNullOrEmpty()) {
            return null
        }
        val file = File(directoryFor(DirectoryType.CACHE), relativePath)
        return if (file.isFile) file.absolutePath else null
    }

    /** The local file of a document, or null when it was not downloaded. Starts no download. */
    fun fileNoDownload(document: Document): File? {
        val name = document.localFileName() ?: return null
        val file = File(File(directoryFor(DirectoryType.CACHE), document.directory() ?: ""), name)
        return if (file.isFile) file else null
    }

    /** Deletes a file, or a folder with its content. */
    fun delete(file: File): Boolean = file.deleteRecursively()

    /** Deletes every downloaded file. */
    fun clearFileCache() {
        File(rootDirectory(), DirectoryType.CACHE.relativePath()).listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * The path a new version of a file is written to. The current path is kept when it is the
     * candidate; else the candidate gets a number ("photo_1.jpg") when it is taken. The previous
     * file, if any and different, is deleted.
     *
     * @param previous The path of a version to drop, may be null
     * @param current The path of the current version, may be null
     * @param candidate The wanted path
     */
    fun updateUniqueFile(previous: String?, current: String?, candidate: String): String {
        if (previous != null && previous != current && previous != candidate) {
            File(previous).delete()
        }
        if (candidate == current) {
            return candidate
        }
        var file = File(candidate)
        val parent = file.parentFile
        parent?.mkdirs()
        val base = file.nameWithoutExtension
        val extension = if (file.extension.isEmpty()) "" else "." + file.extension
        var index = 1
        while (file.exists()) {
            file = File(parent, base + "_" + index + extension)
            index++
        }
        return file.absolutePath
    }
}
