package reader;

import assets.Assets;

/** Reading assets. */
public final class AssetReader {

    private AssetReader() {
    }

    /** An asset could not be read as what was asked for. */
    public static class LoadException extends Assets.AssetException {
        public LoadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
