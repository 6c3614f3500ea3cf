package api

import java.io.IOException

/**
 * The device has not enough free space for the files to download.
 */
class StorageFullException(message: String?) : IOException(message)
