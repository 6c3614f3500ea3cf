package image.codec;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * An {@link java.io.IOException} for a non-successful response, with its status code in the message.
 */
public final class HttpStatusException extends IOException {

    /**
     * The message is the URL followed by the code, so a 404 ends in ", status code: 404".
     */
    public HttpStatusException(String url, int statusCode, @Nullable Throwable cause) {
        super(url
                + ", status code: " + statusCode, cause);
    }
}
