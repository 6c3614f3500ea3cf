package com.talrerel.quadenix.core.model.objects.server;

import java.io.Serializable;

/**
 * A file the server gives for an item (photo, 3D model, video, font...), as a row of the
 * documents table.
 */
public class Document implements Serializable {

    /**
     * The columns of a documents row.
     */
    public static class DocumentTempData {
        public long id;
        public Long internalId;
        public String internalType;
        public String url;
        public Long size;
        public Long position;
        public Long fileableId;
        public String fileableType;
        public String fileType;
        public String directory;
        public boolean downloaded;
        public boolean ignored;
        public Long lastModification;
    }

    private final long id;
    private final Long internalId;
    private final String internalType;
    private final String url;
    private final Long size;
    private final Long position;
    private final Long fileableId;
    private final String fileableType;
    private final String fileType;
    private final String directory;
    private final boolean downloaded;
    private final boolean ignored;
    private final Long lastModification;

    public Document(DocumentTempData data) {
        this.id = data.id;
        this.internalId = data.internalId;
        this.internalType = data.internalType;
        this.url = data.url;
        this.size = data.size;
        this.position = data.position;
        this.fileableId = data.fileableId;
        this.fileableType = data.fileableType;
        this.fileType = data.fileType;
        this.directory = data.directory;
        this.downloaded = data.downloaded;
        this.ignored = data.ignored;
        this.lastModification = data.lastModification;
    }

    /**
     * Whether the server may give the file in other forms (Draco-compressed, i3db): only 3D models
     * have them, and only when the server's version enables them.
     *
     * @param enableI3dbVersion The server version's switch for these forms
     * @param fileType The document's file type, as stored
     * @param fileableType The type of the document's item, as stored
     */
    public static boolean useCompressedFile(boolean enableI3dbVersion, String fileType, String fileableType) {
        return enableI3dbVersion && "model".equals(fileType) && !"markerset".equals(fileableType);
    }

    public long id() {
        return id;
    }

    public Long internalId() {
        return internalId;
    }

    public String internalType() {
        return internalType;
    }

    public String url() {
        return url;
    }

    public Long size() {
        return size;
    }

    public Long position() {
        return position;
    }

    public Long fileableId() {
        return fileableId;
    }

    public String fileableType() {
        return fileableType;
    }

    public String fileType() {
        return fileType;
    }

    /**
     * @return The document's folder, relative to the downloaded files' folder
     */
    public String directory() {
        return directory;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public Long lastModification() {
        return lastModification;
    }

    /**
     * @return The name of the local file: the last segment of the URL's path, or null without URL
     */
    public String localFileName() {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? null : name;
    }

    /**
     * @return The path of the downloaded file, else the URL
     */
    public String pathOrUrl() {
        java.io.File file = com.talrerel.quadenix.core.model.application.Model.isInitialized()
            ? com.talrerel.quadenix.core.model.application.Model.files().fileNoDownload(this) : null;
        return file != null ? file.getAbsolutePath() : url;
    }

    @Override
    public String toString() {
        return "Document{id=" + id + ", " + fileType + " of " + fileableType + " " + fileableId + ", url=" + url + "}";
    }
}
