package com.talrerel.quadenix.android.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's file provider (declared in the manifest with the paths of res/xml/file_paths.xml):
 * shares its own files (screenshots, PDF quotes, reports) with other apps as content URIs.
 */
class TalrerelFileProvider : FileProvider() {
    companion object {
        /**
         * The content URI of file, under the authority the manifest gives this provider
         * (the application id followed by ".fileprovider").
         */
        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

        @JvmStatic
        fun getUri(context: Context, file: File): Uri = getUriForFile(context, file)

        @JvmStatic
        fun uriFor(context: Context, file: File): Uri = getUriForFile(context, file)

        @JvmStatic
        fun contentProviderUri(context: Context, file: File): Uri = getUriForFile(context, file)
    }
}
