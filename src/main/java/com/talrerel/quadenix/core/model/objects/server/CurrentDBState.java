package com.talrerel.quadenix.core.model.objects.server;

/**
 * The state of the downloaded data, as the cache state table keeps it.
 */
public class CurrentDBState {
    /**
     * Whether every endpoint was downloaded
     */
    public boolean isApiDownloadFinished;

    /**
     * Whether the post-processing of the downloaded rows is done
     */
    public boolean isPostProcessFinished;

    /**
     * Size in bytes of the JSON of the last download
     */
    public long lastJsonSize;

    /**
     * Size in bytes the documents to download were estimated at
     */
    public long lastEstimatedDocumentSize;
}
