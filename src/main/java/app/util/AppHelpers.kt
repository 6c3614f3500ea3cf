/*
 * Gathers unrelated helpers in one class. The companion object holds static functions for Java
 * callers: they move bytes between `Source`/`Sink` objects and pooled `ChainBuffer` segments, and
 * they turn content `Uri`s into file paths. Path lookup runs `getFilePath` → `getDataColumn` and
 * falls back to `copyToCache`. The companion also parses one cookie `name=value` pair, inverts
 * small matrices in closed form, takes a conjugated complex inner product, opens the store page
 * and maps throwables to user-facing error text. Instance methods build part models, hand out a
 * no-op logger, interpolate angles for tweens, read fields from geometry JSON and decide whether
 * downloads must really happen.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity

import aurelienribon.tweenengine.TweenPath

import app.configurator.controller.ModelSources
import app.ui.BugReportManager
import app.ui.FlavorStrings

import com.google.gson.JsonObject
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.BasePart

import exceptions.ApiException
import api.ForbiddenException
import api.ServerErrorException
import api.StorageFullException
import api.UnauthorizedException
import builtins.NameRules
import descriptors.CallableMemberDescriptor
import download.DownloadPolicy
import errors.ErrorBuilder
import files.FileNameResolver
import http.CookieEntry
import app.loading.ModelHolder
import network.CacheOrRetryException
import network.ConnectionException
import network.ServerUnavailableException
import resolve.hasIsBuiltIn
import signatures.signatureString
import stream.CallRequest
import stream.ChainSource
import stream.Sink
import stream.Source
import stream.drainTo
import stream.peekTo
import stream.prematureEndOfStream
import sync.StateToken

import org.ejml.data.Complex_F64
import org.ejml.data.DMatrixRMaj
import org.ejml.data.ZMatrixRMaj
import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import org.slf4j.helpers.NOPLogger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.UnknownHostException

import kotlin.math.min

/**
 * One class implements four unrelated interfaces. Each override only forwards to other code or
 * returns a fixed result, so one instance can serve as model factory, download policy, tween path
 * and logger factory at once.
 */
class AppHelpers : ModelSources.PartModelFactory, DownloadPolicy, TweenPath, ILoggerFactory {

    companion object {

        @JvmField
        var downloadEnabled = false

        /**
         * Nullable and typed with star projections, so any one-argument function can be stored
         * here; readers must cast before calling it.
         */
        @JvmField
        var lazyInstance: Function1<*, *>? = null

        /**
         * A zero-length array has no elements to change, so one instance can be shared by every
         * caller that needs an empty result.
         */
        @JvmField
        val EMPTY_BYTES = ByteArray(0)

        @JvmField
        val resumeToken = StateToken("RESUME_TOKEN")

        /**
         * Typed as `Any` so the marker can be stored or returned where an ordinary value is
         * expected.
         */
        @JvmField
        val noDecision: Any = StateToken("NO_DECISION")

        /**
         * Hands `current` back to its owner. A `CallRequest` sink is only released, and `current`
         * is left as it is. Any other sink first takes `current`'s contents, and then `current`
         * goes back to the shared pool. In both cases the caller must stop using `current` after
         * the call.
         */
        @JvmStatic
        fun drain(sink: Sink, current: ChainBuffer) {
            if (sink is CallRequest) {
                sink.release()
                return
            }
            sink.drainTo(current)
            current.releaseTo(ChainBuffer.sharedPool())
        }

        /**
         * Tells `source` how far the reader got in `current`, then gives up or recycles `current`.
         * For a plain `Source` the consumed count is `segmentSize - (limit - writePos) - (writePos
         * - readPos)`. For example, with segmentSize 4096, limit 4096, writePos 100 and readPos 40
         * this is 4096 - 3996 - 60 = 40 bytes to skip. If `current` is the source itself, nothing
         * is done, since reads on it have already moved its own positions.
         */
        @JvmStatic
        fun transferBytes(source: Source, current: ChainBuffer) {
            if (current === source) return
            if (source !is ChainSource) {
                val s = current.segmentSize
                val r = current.region
                source.skip(s - (r.limit - r.writePos) - (r.writePos - r.readPos))
                current.releaseTo(ChainBuffer.sharedPool())
                return
            }
            val r = current.region
            val writePos = r.writePos
            val readPos = r.readPos
            // There are three cases for a `ChainSource`. If `current` has no unread bytes
            // (writePos <= readPos), it is handed back whole. If fewer than 8 bytes lie between
            // limit and segmentSize, the tail is handled specially. Otherwise only the new read
            // position is stored into the source state as `headReadPos`.
            when {
                writePos <= readPos -> source.transferTo(current)
                // Too little room left after the limit: move the remaining bytes into the neighbouring buffer.
                current.segmentSize - r.limit < 8 -> {
                    val neighbor = current.prev()
                    when {
                        // Without a previous buffer there is nowhere to move the bytes, so
                        // `current` is handed back as the head instead.
                        neighbor == null -> source.transferHead(current)
                        else -> {
                            val region = current.region
                            val size = region.writePos - region.readPos
                            // `min` is the byte count needed to make the gap after the limit 8,
                            // capped at the unread size. For example, with segmentSize 4096 and
                            // limit 4091 the gap is 5, so 3 are needed; with 10 unread bytes, min
                            // = 3.
                            val min = min(size, 8 - (current.segmentSize - region.limit))
                            val neighborRegion = neighbor.region
                            when {
                                // The neighbour must have at least `min` spare bytes. Otherwise
                                // this falls back to the same head transfer as when there is no
                                // neighbour.
                                neighborRegion.spare < min -> source.transferHead(current)
                                else -> {
                                    neighbor.shrink(neighborRegion.readPos - min)
                                    when {
                                        // If more unread bytes remain than were moved, `current`
                                        // stays in the chain: it is compacted, and the head write
                                        // position and total are brought in line with its new
                                        // layout.
                                        size > min -> {
                                            current.compact()
                                            val state = source.state
                                            state.headWritePos = current.region.writePos
                                            source.setTotal(state.total + min)
                                        }
                                        else -> {
                                            // When every unread byte was moved, the neighbour is
                                            // unlinked. The total drops by the neighbour's unread
                                            // bytes minus the `min` just shifted. `current` is
                                            // then reset and returned to the source's own pool
                                            // rather than the shared one.
                                            source.unlink(neighbor)
                                            val movedRegion = neighbor.region
                                            source.setTotal(source.state.total - (
                                                    movedRegion.writePos - movedRegion.readPos - min))
                                            current.reset()
                                            current.releaseTo(source.pool)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else -> source.state.headReadPos = readPos
            }
        }

        /**
         * Reads the `_data` column of the first matching row, or returns null. A null `uri` throws
         * at `uri!!`, but inside the try, so it is printed and gives null like any other query
         * failure. The cursor is closed in `finally` even when the value is returned early.
         */
        @JvmStatic
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {

            val column = "_data"
            val projection = arrayOf(column)

            var cursor: Cursor? = null

            try {
                cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
                // Only the first row counts. An empty result or a null cursor falls through to the
                // final null.
                if (cursor != null && cursor.moveToFirst()) {
                    val column_index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(column_index)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                cursor?.close()
            }
            return null
        }

        /**
         * Maps a `Uri` to a filesystem path, trying the cheapest source first. Document URIs are
         * split by provider authority, then plain `content:` and `file:` URIs are handled. Every
         * branch that cannot produce a path ends in `copyToCache`, so a null result only comes
         * from a failed copy.
         */
        @JvmStatic
        fun getFilePath(context: Context, uri: Uri): String? {

            // DocumentProvider
            if (DocumentsContract.isDocumentUri(context, uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents" == uri.authority) {
                    // Document ids of this provider have the form `volume:relative/path`. For
                    // example, `primary:Docs/a.pdf` splits into ["primary", "Docs/a.pdf"].
                    val docId = DocumentsContract.getDocumentId(uri)
                    // `dropLastWhile` removes trailing empty pieces, so `primary:` becomes a
                    // single element and the branch below yields the storage root followed by "/".
                    val split = docId.split(":").dropLastWhile({ it.isEmpty() })
                    val type = split.toTypedArray()[0]
                    var filePath: String

                    // For the primary volume the relative part is appended to the external storage
                    // directory. For example, `primary:Docs/a.pdf` gives `<external>/Docs/a.pdf`.
                    if ("primary".equals(type, ignoreCase = true)) {

                        filePath = if (split.size > 1) {
                            Environment.getExternalStorageDirectory().toString() + "/" + split.toTypedArray()[1]
                        } else {
                            Environment.getExternalStorageDirectory().toString() + "/"
                        }

                    } else
                    // non-primary volumes sdCard support
                    {
                        // Every colon in the id becomes a slash, giving a candidate path under
                        // `storage`. If nothing exists there, a second candidate under
                        // `/storage/sdcard/` built from the part after the first colon is returned
                        // without being checked.
                        filePath = "storage/" + docId.replace(":", "/");
                        if (!File(filePath).exists()) {
                            filePath = "/storage/sdcard/" + split.toTypedArray()[1];
                        }
                    }

                    // This branch returns its path without checking that the file exists and never
                    // calls `copyToCache`.
                    return filePath

                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // Download manager content provider
                    val column = DocumentsContract.Document.COLUMN_DISPLAY_NAME

                    // First guess: a file with the provider's display name inside the public
                    // Download folder. This is used only if it exists. The query here has no
                    // catch, so an exception thrown by it reaches the caller.
                    var cursor: Cursor? = null
                    try {
                        cursor = context.contentResolver.query(uri, arrayOf(column), null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            val index = cursor.getColumnIndexOrThrow(column)
                            val displayName = cursor.getString(index)
                            if (displayName != null) {
                                val filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName
                                if (File(filePath).exists())
                                    return filePath
                            }
                        }
                    } finally {
                        cursor?.close()
                    }

                    // DownloadsProvider
                    var fileName: String?
                    var id = DocumentsContract.getDocumentId(uri);

                    // Ids with a prefix keep only the part after the first colon. For example,
                    // `msf:42` yields "42", and a bare id is used whole.
                    if (id.contains(":")) {
                        val split = id.split(":")
                        fileName = split[1]
                    } else {
                        fileName = id
                    }

                    // `var` because the numeric id is appended to this base URI before the `_data`
                    // lookup.
                    var contentUri : Uri = Uri.parse("content://downloads/public_downloads");
                    // A non-numeric id cannot be appended, so the content is copied to the cache
                    // instead.
                    val numericId = fileName?.toLongOrNull() ?: return copyToCache(context, uri)
                    contentUri = ContentUris.withAppendedId(contentUri, numericId);

                    // If the lookup returns no `_data` value, the content is copied into the cache
                    // instead.
                    return getDataColumn(context, contentUri, null, null) ?: copyToCache(context, uri)
                } else if ("com.android.providers.media.documents" == uri.authority) {
                    // MediaProvider
                    val wholeId = DocumentsContract.getDocumentId(uri)
                    // Media ids look like `type:rowId`. For example, `image:57` selects the image
                    // collection and row 57.
                    val splits = wholeId.split(":").dropLastWhile({ it.isEmpty() })

                    val type = splits[0]

                    // Types other than image, video or audio give null. `getDataColumn` then fails
                    // on `uri!!` inside its own try and returns null, so the method ends in
                    // `copyToCache`.
                    val contentUri = when(type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }

                    // A parameterised selection: the row id is passed as an argument rather than
                    // spliced into the SQL.
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(splits[1]);

                    return getDataColumn(context, contentUri, selection, selectionArgs) ?: copyToCache(context, uri)
                }
            // MediaStore (and general)
            } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                // For this authority the last path segment is returned as the path, without any
                // query.
                if ("com.google.android.apps.photos.content" == uri.authority) {
                    return uri.lastPathSegment ?: copyToCache(context, uri)
                }

                // Any other `content:` URI gets a direct `_data` lookup, with the cache copy as
                // fallback.
                return getDataColumn(context, uri, null, null) ?: copyToCache(context, uri);
            }
            // File
            else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                // `uri.path` is the path part of a `file:` URI. The cache copy is used only when
                // that part is null.
                return uri.path ?: copyToCache(context, uri);
            }

            // Fallback
            return copyToCache(context, uri)
        }

        /**
         * Copies the content behind `uri` into a new file in the app's cache dir and returns that
         * file's path. It returns null if the cache file cannot be created, the resolver gives no
         * stream, or any `IOException` occurs.
         */
        @JvmStatic
        fun copyToCache(context: Context, uri: Uri): String? {
            var inputStream : InputStream? = null
            var outputStream : FileOutputStream? = null
            try {
                val originFileName = FileNameResolver.getFileName(uri)
                inputStream = context.contentResolver.openInputStream(uri)
                // If no cache file can be created, the method returns null here, and `finally`
                // still closes the input already opened.
                val fileName = FileNameResolver.createCacheFile(context.cacheDir, originFileName) ?:
                    return null
                outputStream = FileOutputStream(fileName)
                if (inputStream == null) {
                    return null
                }
                // Streams in 4 KiB chunks until the end of input.
                inputStream.copyTo(outputStream, 4 * 1024)

                try {
                    // A failed close of the source is ignored: all bytes have already been read.
                    inputStream.close()
                } catch (e: IOException) {
                }
                // Both references are set to null after an explicit close, so the `finally` block
                // does not close them a second time.
                inputStream = null
                // A failed close of the copy means the cached file cannot be trusted.
                outputStream.close()
                outputStream = null
                // This line is reached only when the output close succeeded.
                return fileName.path
            } catch (e: IOException) {
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                }
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                }
            }

            return null
        }


        /**
         * True when the descriptor's name is in `NEW_MAGIC_METHOD_NAMES` and one of two cases
         * holds. Either its signature string is in `NEW_MAGIC_METHOD_SIGNATURES` and it has no
         * value parameters, or `hasIsBuiltIn` holds and some overridden descriptor matches by the
         * same rule, tested recursively. `&&` binds tighter than `||`, which gives this grouping.
         * Recursion stops at descriptors with no overridden descriptors, because `any` on an empty
         * collection is false.
         */
        @JvmStatic
        fun matchesInSet(b: CallableMemberDescriptor): Boolean {
            return b.name in NameRules.NEW_MAGIC_METHOD_NAMES &&
                    (b.signatureString() in NameRules.NEW_MAGIC_METHOD_SIGNATURES &&  // only methods without parameters match by signature
                            b.valueParameters.isEmpty() ||
                            hasIsBuiltIn(b) &&
                            b.overriddenDescriptors.any { matchesInSet(it) })
        }

        /**
         * Returns the sum over k of x_k · conj(y_k), with both matrices stored as interleaved real
         * and imaginary doubles. `result` is zeroed first, so a reused object never carries an old
         * sum. For example, x = [1+2i] and y = [3+4i] give (1+2i)(3-4i) = 11+2i. `y` needs at
         * least `x.dataLength` entries.
         */
        @JvmStatic
        fun multiplyComplex(x: ZMatrixRMaj, y: ZMatrixRMaj, result: Complex_F64) : Complex_F64
        {
            result.imaginary = 0.0
            result.real = 0.0

            // Inner product with the conjugate of y.
            var i = 0
            val b1 = x.dataLength
            while (i < b1) {
                val d2 = x.data[i]
                val d3 = x.data[i + 1]
                val d4 = y.data[i]
                // Negating y's imaginary part here is what conjugates y. The two updates below are
                // then the ordinary complex product.
                val d5 = -y.data[i + 1]
                result.real += d2 * d4 - d3 * d5
                result.imaginary += d3 * d4 + d2 * d5
                i += 2
            }
            return result
        }

        /**
         * Writes the inverse of a square 2×2 to 5×5 matrix into `out` by cofactors (adjugate
         * divided by determinant). Every input entry is read into locals before `out` is written,
         * so `out` may be the same object as `m`. A singular matrix makes `det` zero, and the
         * division then gives infinities or NaN rather than an exception.
         */
        @JvmStatic
        fun invertMatrix(m: DMatrixRMaj, out: DMatrixRMaj)
        {
            // The search for the largest absolute entry starts from element 0, so the matrix must
            // have at least one element.
            var maxval = Math.abs(m.data[0])
            val count = m.numElements
            for (i in 1 until count) {
                val r = Math.abs(m.data[i])
                if (r > maxval) {
                    maxval = r
                }
            }
            // Values are scaled by the largest element before the minors are computed.
            when (m.numRows) {
                // Scaling cancels out. After `maxval` becomes 1/max, each cofactor carries a
                // factor 1/max^(n-1), and `det / maxval` carries the same factor. Example: m =
                // [[4,2],[1,3]] and max 4 give d2=1, d3=0.5, d4=0.25, d5=0.75. Then det = (0.75 -
                // 0.125)/0.25 = 2.5, and out = [0.3, -0.2, -0.1, 0.4], which matches
                // [[3,-2],[-1,4]]/10.
                2 -> {
                    maxval = 1.0 / maxval
                    val d2 = m.data[0] * maxval
                    val d3 = m.data[1] * maxval
                    val d4 = m.data[2] * maxval
                    val d5 = m.data[3] * maxval
                    val d6 = -d4
                    val det = (d2 * d5 + d3 * d6) / maxval
                    out.data[0] = (d5 / det)
                    out.data[1] = (-d3 / det)
                    out.data[2] = (d6 / det)
                    out.data[3] = (d2 / det)
                }
                3 -> {
                    maxval = 1.0 / maxval
                    val d2 = m.data[0] * maxval
                    val d3 = m.data[1] * maxval
                    val d4 = m.data[2] * maxval
                    val d5 = m.data[3] * maxval
                    val d6 = m.data[4] * maxval
                    val d7 = m.data[5] * maxval
                    val d8 = m.data[6] * maxval
                    val d9 = m.data[7] * maxval
                    val d10 = m.data[8] * maxval
                    // d11, d13 and d12 are the signed cofactors of the first row. The determinant
                    // is expanded along that row, and each cofactor also lands in the first column
                    // of `out`, because the adjugate is the transposed cofactor matrix.
                    val d11 = d6 * d10 - d7 * d9
                    val d12 = d5 * d9 - d6 * d8
                    val d13 = -(d5 * d10 - d7 * d8)
                    val det = (d2 * d11 + d3 * d13 + d4 * d12) / maxval
                    out.data[0] = (d11 / det)
                    out.data[1] = (-(d3 * d10 - d4 * d9) / det)
                    out.data[2] = ((d3 * d7 - d4 * d6) / det)
                    out.data[3] = (d13 / det)
                    out.data[4] = ((d10 * d2 - d4 * d8) / det)
                    out.data[5] = (-(d7 * d2 - d4 * d5) / det)
                    out.data[6] = (d12 / det)
                    out.data[7] = (-(d9 * d2 - d8 * d3) / det)
                    out.data[8] = ((d6 * d2 - d5 * d3) / det)
                }
                4 -> {
                    maxval = 1.0 / maxval
                    val d2 = m.data[0] * maxval
                    val d3 = m.data[1] * maxval
                    val d4 = m.data[2] * maxval
                    val d5 = m.data[3] * maxval
                    val d6 = m.data[4] * maxval
                    val d7 = m.data[5] * maxval
                    val d8 = m.data[6] * maxval
                    val d9 = m.data[7] * maxval
                    val d10 = m.data[8] * maxval
                    val d11 = m.data[9] * maxval
                    val d12 = m.data[10] * maxval
                    val d13 = m.data[11] * maxval
                    val d14 = m.data[12] * maxval
                    val d15 = m.data[13] * maxval
                    val d16 = m.data[14] * maxval
                    val d17 = m.data[15] * maxval
                    // Minors are built bottom-up. d18, d19 and d20 are 2×2 minors of the last two
                    // rows, and d21 is the 3×3 minor of rows 1–3 and columns 1–3. d21 is therefore
                    // the cofactor of entry (0,0) and becomes `out[0]`.
                    val d18 = d12 * d17 - d13 * d16
                    val d19 = d11 * d17 - d13 * d15
                    val d20 = d11 * d16 - d12 * d15
                    val d21 = d9 * d20 + (d7 * d18 - d8 * d19)
                    val d22 = d10 * d17 - d13 * d14
                    val d23 = d10 * d16 - d12 * d14
                    val d24 = -(d9 * d23 + (d6 * d18 - d8 * d22))
                    val d25 = d10 * d15 - d11 * d14
                    val d26 = d9 * d25 + (d6 * d19 - d7 * d22)
                    val d27 = -(d8 * d25 + (d6 * d20 - d7 * d23))
                    val d28 = d5 * d23 + (d18 * d2 - d4 * d22)
                    val d29 = -(d5 * d20 + (d3 * d18 - d4 * d19))
                    val d30 = d25 * d4 + (d20 * d2 - d23 * d3)
                    val d31 = d8 * d17 - d9 * d16
                    val d32 = d7 * d17 - d9 * d15
                    val d33 = d7 * d16 - d8 * d15
                    val d34 = d5 * d33 + (d3 * d31 - d4 * d32)
                    val d35 = d17 * d6 - d9 * d14
                    val d36 = d16 * d6 - d8 * d14
                    val d37 = -(d5 * d25 + (d19 * d2 - d22 * d3))
                    val d38 = d15 * d6 - d14 * d7
                    val d39 = d5 * d38 + (d32 * d2 - d35 * d3)
                    val d40 = -(d5 * d36 + (d31 * d2 - d4 * d35))
                    val d41 = d8 * d13 - d9 * d12
                    val d42 = d7 * d13 - d9 * d11
                    val d43 = d7 * d12 - d8 * d11
                    val d44 = d13 * d6 - d9 * d10
                    val d45 = d12 * d6 - d8 * d10
                    val d46 = d5 * d45 + (d41 * d2 - d4 * d44)
                    val d47 = d11 * d6 - d7 * d10
                    val d48 = d47 * d4 + (d43 * d2 - d45 * d3)
                    val d49 = -(d5 * d47 + (d42 * d2 - d44 * d3))
                    val d50 = -(d38 * d4 + (d33 * d2 - d36 * d3))
                    // Expanded along the first row: d2, d3, d4 and d5 multiply their signed
                    // cofactors d21, d24, d26 and d27.
                    val det = (d4 * d26 + (d3 * d24 + d2 * d21) + d5 * d27) / maxval
                    out.data[0] = d21 / det
                    out.data[1] = d29 / det
                    out.data[2] = d34 / det
                    out.data[3] = -(d5 * d43 + (d3 * d41 - d4 * d42)) / det
                    out.data[4] = d24 / det
                    out.data[5] = d28 / det
                    out.data[6] = d40 / det
                    out.data[7] = d46 / det
                    out.data[8] = d26 / det
                    out.data[9] = d37 / det
                    out.data[10] = d39 / det
                    out.data[11] = d49 / det
                    out.data[12] = d27 / det
                    out.data[13] = d30 / det
                    out.data[14] = d50 / det
                    out.data[15] = d48 / det
                }
                5 -> {
                    maxval = 1.0 / maxval
                    val d2 = m.data[0] * maxval
                    val d3 = m.data[1] * maxval
                    val d4 = m.data[2] * maxval
                    val d5 = m.data[3] * maxval
                    val d6 = m.data[4] * maxval
                    val d7 = m.data[5] * maxval
                    val d8 = m.data[6] * maxval
                    val d9 = m.data[7] * maxval
                    val d10 = m.data[8] * maxval
                    val d11 = m.data[9] * maxval
                    val d12 = m.data[10] * maxval
                    val d13 = m.data[11] * maxval
                    val d14 = m.data[12] * maxval
                    val d15 = m.data[13] * maxval
                    val d16 = m.data[14] * maxval
                    val d17 = m.data[15] * maxval
                    val d18 = m.data[16] * maxval
                    val d19 = m.data[17] * maxval
                    val d20 = m.data[18] * maxval
                    val d21 = m.data[19] * maxval
                    val d22 = m.data[20] * maxval
                    val d23 = m.data[21] * maxval
                    val d24 = m.data[22] * maxval
                    val d25 = m.data[23] * maxval
                    val d26 = m.data[24] * maxval
                    // The 5×5 case follows the same pattern. d27–d29 are 2×2 minors of the last
                    // two rows, and these combine into 3×3 and then 4×4 minors. d37, d49, d47, d51
                    // and d50 are the first-row cofactors used for `det`.
                    val d27 = d20 * d26 - d21 * d25
                    val d28 = d19 * d26 - d21 * d24
                    val d29 = d19 * d25 - d20 * d24
                    val d30 = d16 * d29 + (d14 * d27 - d15 * d28)
                    val d31 = d18 * d26 - d21 * d23
                    val d32 = d18 * d25 - d20 * d23
                    val d33 = d16 * d32 + (d13 * d27 - d15 * d31)
                    val d34 = d18 * d24 - d19 * d23
                    val d35 = d16 * d34 + (d13 * d28 - d14 * d31)
                    val d36 = d15 * d34 + (d13 * d29 - d14 * d32)
                    val d37 = d10 * d35 + (d8 * d30 - d9 * d33) - d11 * d36
                    val d38 = d17 * d26 - d21 * d22
                    val d39 = d17 * d25 - d20 * d22
                    val d40 = d16 * d39 + (d12 * d27 - d15 * d38)
                    val d41 = d17 * d24 - d19 * d22
                    val d42 = d16 * d41 + (d12 * d28 - d14 * d38)
                    val d43 = d15 * d41 + (d12 * d29 - d14 * d39)
                    val d44 = d17 * d23 - d18 * d22
                    val d45 = d16 * d44 + (d12 * d31 - d13 * d38)
                    val d46 = d15 * d44 + (d12 * d32 - d13 * d39)
                    val d47 = d10 * d45 + (d7 * d33 - d8 * d40) - d11 * d46
                    val d48 = d14 * d44 + (d12 * d34 - d13 * d41)
                    val d49 = -(d10 * d42 + (d7 * d30 - d9 * d40) - d11 * d43)
                    val d50 = d9 * d46 + (d7 * d36 - d8 * d43) - d10 * d48
                    val d51 = -(d9 * d45 + (d7 * d35 - d8 * d42) - d11 * d48)
                    val d52 = d5 * d42 + (d30 * d2 - d4 * d40) - d6 * d43
                    val d53 = -(d5 * d35 + (d3 * d30 - d4 * d33) - d6 * d36)
                    val d54 = d45 * d4 + (d35 * d2 - d42 * d3) - d6 * d48
                    val d55 = -(d5 * d45 + (d33 * d2 - d40 * d3) - d6 * d46)
                    val d56 = d11 * d29 + (d9 * d27 - d10 * d28)
                    val d57 = d11 * d32 + (d8 * d27 - d10 * d31)
                    val d58 = d11 * d34 + (d8 * d28 - d9 * d31)
                    val d59 = d10 * d34 + (d8 * d29 - d9 * d32)
                    val d60 = d5 * d58 + (d3 * d56 - d4 * d57) - d6 * d59
                    val d61 = d11 * d39 + (d27 * d7 - d10 * d38)
                    val d62 = d11 * d41 + (d28 * d7 - d9 * d38)
                    val d63 = d10 * d41 + (d29 * d7 - d9 * d39)
                    val d64 = -(d46 * d4 + (d36 * d2 - d43 * d3) - d48 * d5)
                    val d65 = d11 * d44 + (d31 * d7 - d38 * d8)
                    val d66 = d10 * d44 + (d32 * d7 - d39 * d8)
                    val d67 = d5 * d65 + (d57 * d2 - d61 * d3) - d6 * d66
                    val d68 = d44 * d9 + (d34 * d7 - d41 * d8)
                    val d69 = -(d5 * d62 + (d56 * d2 - d4 * d61) - d6 * d63)
                    val d70 = d66 * d4 + (d59 * d2 - d63 * d3) - d68 * d5
                    val d71 = d15 * d26 - d16 * d25
                    val d72 = d14 * d26 - d16 * d24
                    val d73 = d14 * d25 - d15 * d24
                    val d74 = d11 * d73 + (d9 * d71 - d10 * d72)
                    val d75 = d13 * d26 - d16 * d23
                    val d76 = d13 * d25 - d15 * d23
                    val d77 = d11 * d76 + (d8 * d71 - d10 * d75)
                    val d78 = d13 * d24 - d14 * d23
                    val d79 = d11 * d78 + (d8 * d72 - d9 * d75)
                    val d80 = d10 * d78 + (d8 * d73 - d9 * d76)
                    val d81 = -(d65 * d4 + (d58 * d2 - d62 * d3) - d6 * d68)
                    val d82 = d26 * d12 - d16 * d22
                    val d83 = d25 * d12 - d15 * d22
                    val d84 = d11 * d83 + (d71 * d7 - d10 * d82)
                    val d85 = d24 * d12 - d14 * d22
                    val d86 = d11 * d85 + (d72 * d7 - d9 * d82)
                    val d87 = d10 * d85 + (d73 * d7 - d9 * d83)
                    val d88 = d5 * d86 + (d74 * d2 - d4 * d84) - d6 * d87
                    val d89 = d23 * d12 - d22 * d13
                    val d90 = d11 * d89 + (d75 * d7 - d82 * d8)
                    val d91 = d10 * d89 + (d76 * d7 - d83 * d8)
                    val d92 = -(d5 * d79 + (d3 * d74 - d4 * d77) - d6 * d80)
                    val d93 = d89 * d9 + (d78 * d7 - d85 * d8)
                    val d94 = d90 * d4 + (d79 * d2 - d86 * d3) - d6 * d93
                    val d95 = -(d5 * d90 + (d77 * d2 - d84 * d3) - d6 * d91)
                    val d96 = -(d91 * d4 + (d80 * d2 - d87 * d3) - d93 * d5)
                    val d97 = d15 * d21 - d16 * d20
                    val d98 = d14 * d21 - d16 * d19
                    val d99 = d14 * d20 - d15 * d19
                    val d100 = d11 * d99 + (d9 * d97 - d10 * d98)
                    val d101 = d13 * d21 - d16 * d18
                    val d102 = d13 * d20 - d15 * d18
                    val d103 = d11 * d102 + (d8 * d97 - d10 * d101)
                    val d104 = d13 * d19 - d14 * d18
                    val d105 = d11 * d104 + (d8 * d98 - d9 * d101)
                    val d106 = d10 * d104 + (d8 * d99 - d9 * d102)
                    val d107 = d5 * d105 + (d3 * d100 - d4 * d103) - d6 * d106
                    val d108 = d21 * d12 - d16 * d17
                    val d109 = d20 * d12 - d15 * d17
                    val d110 = d11 * d109 + (d97 * d7 - d10 * d108)
                    val d111 = d19 * d12 - d14 * d17
                    val d112 = d11 * d111 + (d98 * d7 - d9 * d108)
                    val d113 = d10 * d111 + (d99 * d7 - d9 * d109)
                    val d114 = -(d5 * d112 + (d100 * d2 - d4 * d110) - d6 * d113)
                    val d115 = d12 * d18 - d13 * d17
                    val d116 = d11 * d115 + (d101 * d7 - d108 * d8)
                    val d117 = d10 * d115 + (d102 * d7 - d109 * d8)
                    val d118 = d5 * d116 + (d103 * d2 - d110 * d3) - d6 * d117
                    val d119 = d9 * d115 + (d7 * d104 - d8 * d111)
                    val d120 = -(d116 * d4 + (d105 * d2 - d112 * d3) - d6 * d119)
                    val d121 = d117 * d4 + (d106 * d2 - d113 * d3) - d119 * d5
                    val det = (d5 * d51 + (d4 * d47 + (d3 * d49 + d2 * d37)) + d6 * d50) / maxval
                    // Cofactor (i,j) is written to out[j*5+i]. For example, the first-row
                    // cofactors fill indices 0, 5, 10, 15 and 20, the first column of the result.
                    out.data[0] = d37 / det
                    out.data[1] = d53 / det
                    out.data[2] = d60 / det
                    out.data[3] = d92 / det
                    out.data[4] = d107 / det
                    out.data[5] = d49 / det
                    out.data[6] = d52 / det
                    out.data[7] = d69 / det
                    out.data[8] = d88 / det
                    out.data[9] = d114 / det
                    out.data[10] = d47 / det
                    out.data[11] = d55 / det
                    out.data[12] = d67 / det
                    out.data[13] = d95 / det
                    out.data[14] = d118 / det
                    out.data[15] = d51 / det
                    out.data[16] = d54 / det
                    out.data[17] = d81 / det
                    out.data[18] = d94 / det
                    out.data[19] = d120 / det
                    out.data[20] = d50 / det
                    out.data[21] = d64 / det
                    out.data[22] = d70 / det
                    out.data[23] = d96 / det
                    out.data[24] = d121 / det
                }
                else -> throw IllegalArgumentException("Not supported")
            }
        }

        /**
         * Opens this app's store page. The `market:` scheme is tried first. If no activity handles
         * it, the https page is tried. A second failure is only printed, so callers never see an
         * exception.
         */
        @JvmStatic
        fun openStoreListing(activity: AppCompatActivity) {
            try {
                activity.startActivity(
                        buildStoreIntent(
                                activity,
                                "market://details")
                )
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(
                            buildStoreIntent(
                                    activity,
                                    "https://play.google.com/store/apps/details")
                    )
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Parses one cookie attribute starting at `i`, adds it to `entries` and returns the index
         * where parsing stopped. The name is the trimmed text from `i` to the first `=`, `;` or
         * `,`. Example: in `a=b; c` from 0, '=' is at 1, the value scan stops at the ';' at 3,
         * ("a","b") is added and 3 is returned.
         */
        @JvmStatic
        fun parseCookie(
                s: String,
                i: Int,
                entries: Lazy<ArrayList<CookieEntry>>
        ): Int {
            var index = i
            while (index <= s.lastIndex) {
                val charAt = s[index]
                when {
                    charAt == '=' -> {
                        val i2 = index + 1
                        val (end, value) = when {
                            // An '=' that is the last character gives an empty value, and the
                            // string length is returned.
                            s.length == i2 -> Pair(i2, "")
                            s[i2] != '"' -> {
                                // value is a token
                                var i3 = i2
                                while (i3 <= s.lastIndex) {
                                    val c = s[i3]
                                    if (c == ';' || c == ',') {
                                        break
                                    }
                                    i3++
                                }
                                // Token values end at ';' or ',' or at the end of the string, and
                                // are trimmed. A quote inside a token is kept literally.
                                Pair(i3, substringTrimmed(s, i2, i3))
                            }
                            else -> {
                                // quoted string
                                var i3 = i2 + 1
                                val buffer = StringBuilder()
                                while (i3 <= s.lastIndex) {
                                    val c = s[i3]
                                    // Example: in `a="b" ;c`, the quote at 4 is followed by a
                                    // space and then ';', so ("a","b") is added and 5 is returned.
                                    // That is the index just after the quote, not the ';'. A quote
                                    // followed by anything else, such as ',', is appended to the
                                    // value, and scanning continues.
                                    if (c == '"') {
                                        // The quote closes the value only when spaces and then ';' or the end follow.
                                        var j = i3 + 1
                                        val closeEnd = j
                                        while (j < s.length && s[j] == ' ') {
                                            j++
                                        }
                                        // If the double-quote is the last character in the cookie header
                                        // then j == s.length.
                                        if (j == s.length || s[j] == ';') {
                                            addPair(entries, s, i, index, buffer.toString())
                                            return closeEnd
                                        }
                                    }
                                    // A backslash adds the next character and skips both, but only
                                    // when it lies more than two characters before the last index.
                                    // A backslash closer to the end is appended literally.
                                    if (c == '\\' && i3 < (s.lastIndex - 2)) {
                                        buffer.append(s[i3 + 1])
                                        i3 += 2
                                        continue
                                    }
                                    buffer.append(c)
                                    i3++
                                }
                                // no closing quote before the end of the cookie header: the opening quote is kept
                                Pair(i3, "\"" + buffer.toString())
                            }
                        }
                        // The token value and the unterminated quoted value both end up here. The
                        // returned index is the terminator's position or the string length.
                        addPair(entries, s, i, index, value)
                        return end
                    }
                    (charAt == ';' || charAt == ',') -> {
                        // No value for attribute.
                        addPair(entries, s, i, index, "")
                        return index
                    }
                }
                index++
            }
            // With no '=', ';' or ',' before the end, the whole rest is a name with an empty
            // value, and the string length is returned.
            addPair(entries, s, i, index, "")
            return index
        }

        /**
         * Adds the trimmed name from `pos1` to `pos2` with `value`. Blank names, as in `;;` or `
         * =x`, are dropped. Only a non-blank name reads `entries.value`, so the lazy list is
         * created only once something is actually added.
         */
        @JvmStatic
        fun addPair(
                entries: Lazy<ArrayList<CookieEntry>>,
                text: String,
                pos1: Int,
                pos2: Int,
                value: String
        ) {
            val name = substringTrimmed(text, pos1, pos2)
            if (name.isEmpty()) {
                return
            }
            entries.value.add(CookieEntry(
                    name,
                    value))
        }

        @JvmStatic
        fun buildStoreIntent(
                context: Context,
                marketUrl: String
        ): Intent
        {
            val uri = Uri.parse(String.format("%s?id=%s", marketUrl, context.packageName))
            val storeIntent = Intent(Intent.ACTION_VIEW, uri)
            // `NO_HISTORY` keeps the store activity out of the history stack once the user leaves
            // it. `NEW_DOCUMENT` with `MULTIPLE_TASK` makes it open as its own task.
            storeIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            return storeIntent
        }

        /**
         * Returns a buffer that holds readable bytes, or null when there is nothing to read. A
         * `ChainSource` prepares a write region for `i` bytes. A `ChainBuffer` is returned only
         * while it has unread bytes. Any other non-exhausted source is read into a buffer taken
         * from the shared pool.
         */
        @JvmStatic
        fun requireBytes(source: Source, i: Int): ChainBuffer? {
            return when {
                source is ChainSource -> source.prepareWrite(
                        i,
                        source.writableSize()
                )

                source is ChainBuffer -> when {
                    source.region.writePos > source.region.readPos -> source
                    else -> null
                }

                else -> when (source.exhausted()) {
                    true -> null
                    else -> ChainBuffer
                                .sharedPool()
                                .take()
                                .also { buf ->
                                    val region = buf.region
                                    val writePos = region.writePos
                                    // The read targets the buffer's free area after `writePos`,
                                    // with `i` and the remaining room `limit - writePos` as the
                                    // size arguments.
                                    val n = source
                                            .read(
                                                    buf.data,
                                                    writePos,
                                                    0L,
                                                    i,
                                                    region.limit - writePos
                                            )
                                            .toInt()
                                    // The buffer is advanced by the bytes actually read before the
                                    // short-read check. If fewer than `i` arrived,
                                    // `prematureEndOfStream(i)` is called.
                                    buf.advance(n)
                                    if (n < i) {
                                        prematureEndOfStream(i)
                                    }
                                }
                }
            }
        }

        /**
         * Like `transferBytes`, but returns the buffer to keep reading from. If `current` is the
         * source itself, it is returned while it still has unread bytes. A `ChainSource` decides
         * through `transferTo`. Any other source skips the consumed count, and `current` is
         * cleared and refilled through `peekTo`.
         */
        @JvmStatic
        fun transferTail(source: Source, current: ChainBuffer): ChainBuffer? {
            if (current === source) {
                val buffer = source as ChainBuffer
                return when {
                    buffer.region.writePos > buffer.region.readPos -> buffer
                    else -> null
                }
            }
            if (source is ChainSource) return source.transferTo(current)
            val s = current.segmentSize
            val r = current.region
            // Same consumed-count formula as `transferBytes`. For example, a full-size segment
            // with readPos 40 skips 40 bytes.
            source.skip(s - (r.limit - r.writePos) - (r.writePos - r.readPos))
            current.clear()
            // If the source is exhausted, or `peekTo` returns zero or less, `current` goes back to
            // the shared pool and the caller gets null.
            if (source.exhausted() || source.peekTo(current) <= 0) {
                current.releaseTo(ChainBuffer.sharedPool())
                return null
            }
            return current
        }


        /**
         * Returns a buffer to write into. For a `CallRequest`, any held buffer is released, and a
         * new segment is opened with `i`, the only case that uses `i`. Otherwise an existing
         * buffer is flushed to the sink, cleared and reused, and without one a buffer is taken
         * from the shared pool.
         */
        @JvmStatic
        fun takeBuffer(
                sink: Sink,
                i: Int,
                current: ChainBuffer?
        ) : ChainBuffer {
            return when {
                sink is CallRequest -> {
                    if (current != null) {
                        sink.release()
                    }
                    sink.openSegment(i)
                }
                current != null -> {
                    sink.drainTo(current)
                    current.clear()
                    current
                }
                else -> ChainBuffer.sharedPool().take()
            }
        }

        @JvmStatic
        fun substringTrimmed(s: String, start: Int, end: Int): String {
            // `substring` throws `StringIndexOutOfBoundsException` if the bounds are outside the
            // string or `start > end`. The result is trimmed at both ends.
            return s.substring(start, end).trim()
        }

        @JvmStatic
        fun buildErrorMessage(error: Throwable, context: Context): ErrorBuilder.Error = describeError(error, context)

        /**
         * Builds the error shown to the user from the throwable's type. The first matching check
         * wins, so a throwable that is an instance of several of these types gets the earlier
         * message. `markExpected` is called on every path except a cache failure,
         * `ServerUnavailableException` and the generic fallback.
         */
        @JvmStatic
        fun describeError(error: Throwable, context: Context): ErrorBuilder.Error {
            val builder = ErrorBuilder.from(error)
            if (error is CacheOrRetryException) {
                val message: String
                // A failure served from the cache gets only the cache message. An automatic retry
                // is marked expected, turns off the user retry option and formats the retry delay
                // into its message.
                if (error.fromCache) {
                    message = FlavorStrings.get(context, R.string.sentence_error_cache)
                } else {
                    builder.markExpected()
                    builder.result.userRetry = false
                    message = FlavorStrings.get(context, R.string.sentence_auto_retry, error.retryDelay)
                }
                builder.message(message)
                return builder.result
            }
            if (error is ApiException) {
                // An `ApiException` keeps whatever message `ErrorBuilder.from` produced; no string
                // resource replaces it.
                builder.markExpected()
                return builder.result
            }
            if (error is ServerErrorException) {
                builder.markExpected()
                builder.message(FlavorStrings.get(context, R.string.error_server))
                return builder.result
            }
            if (error is ForbiddenException) {
                builder.markExpected()
                builder.message(FlavorStrings.get(context, R.string.sentence_error_403))
                return builder.result
            }
            // Connection errors and unknown hosts skip this block and get the "check connection"
            // message below. Everything else goes through the storage, server and login checks
            // and, if none match, gets the generic text.
            if (error !is ConnectionException && error !is UnknownHostException) {
                if (error is StorageFullException) {
                    builder.markExpected()
                    builder.message(FlavorStrings.get(context, R.string.error_not_enough_space))
                    return builder.result
                }
                if (error is ServerUnavailableException) {
                    builder.message(FlavorStrings.get(context, R.string.error_server))
                    return builder.result
                }
                if (error is UnauthorizedException) {
                    builder.markExpected()
                    builder.message(FlavorStrings.get(context, R.string.sentence_fail_login))
                    return builder.result
                }
                builder.message(FlavorStrings.get(context, R.string.error_generic))
                return builder.result
            }
            builder.markExpected()
            builder.message(FlavorStrings.get(context, R.string.check_connection_and_retry))
            return builder.result
        }

        @JvmStatic
        val Lazy<ArrayList<CookieEntry>>.list: List<CookieEntry>
            get() = if (isInitialized()) value else emptyList()
    }


    /**
     * The part supplies its model list and type tag. `configurationName` may be null and is passed
     * on unchanged.
     */
    override fun createPartModel(part: BasePart<*, *>, configurationName: String?): ModelHolder<*> {
        val models = part.models()
        val tag = part.partType()
        return ModelSources.build(models, tag, configurationName)
    }

    override fun applyConfiguration(model: ModelHolder<*>, configuration: Configuration): ModelHolder<*> {
        return model
    }

    override fun getLogger(name: String): Logger {
        // Every name gets the same no-op logger, so anything logged through this factory is
        // discarded.
        return NOPLogger.NOP_LOGGER
    }


    /**
     * `values[0]` is the start angle, `values[2]` the end angle, and `target` the fraction between
     * them. For example, 10→50 at 0.5 gives 30. Going from 350 to 10 gives (350 + (−340 +
     * 360)·0.5) % 360 = 0. Going from 10 to 350 gives (10 + 360 − 20·0.5) % 360 = 0, so both take
     * the 20° way through 0.
     */
    override fun compute(target: Float, values: FloatArray, t: Int): Float {
        val ret: Float
        // Angles in degrees: interpolate along the shorter way around the circle.
        if (Math.abs(values[2] - values[0]) < 180) {
            ret = values[0] + (values[2] - values[0]) * target
        } else {
            if (values[2] - values[0] > 0) {
                ret = (values[0] + 360 - (360 - (values[2] - values[0])) * target) % 360
            } else {
                ret = (values[0] + (values[2] - values[0] + 360) * target) % 360
            }
        }

        return ret
    }

    /**
     * Returns the `id` of the first entry in `materials`, or null when that key is absent.
     * `materials` must be an array. An empty array makes Gson's `get(0)` throw rather than return
     * null, and a missing `id` fails at `asString`.
     */
    fun getMaterialId(geometry: JsonObject): String? {
        val materials = geometry.get("materials")
        return if (materials != null) {
            val material = materials.asJsonArray.get(0)
            if (material != null) {
                material.asJsonObject.get("id").asString
            } else {
                null
            }
        } else {
            null
        }
    }

    fun getPathValue(geometry: JsonObject): String? {
        // `path` must be present and hold a primitive value. When it is absent, `get` returns null
        // and the `asString` call fails instead of returning null.
        return geometry.get("path").asString
    }

    /**
     * With bug reporting off, this always returns true. With it on, the current session decides
     * when one exists. Without a session, a real download is needed only if no restart is pending.
     */
    override fun needsRealDownload(): Boolean {
        val enabled = BugReportManager.enabled
        val session = if(enabled)
            TalrerelApplication.currentSession()
        else
            null
        return if(enabled)
            if(session == null)
                !BugReportManager.restartRequired
            else
                session.requiresRealDownload()
        else
            true
    }
}
