/*
 * Asks, as one boolean query, whether a real download is needed.
 */
package download

interface  DownloadPolicy {
    fun needsRealDownload():Boolean
}
