package image.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * Decodes resource of a particular type from a particular source.
 *
 * @param <T> The type of the input data we will attempt to decode.
 * @param <Z> The type of the resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {
    /**
     * Returns {@code true} if this decoder is capable of safely decoding the data and
     * {@code false} if we should expect an error during decode.
     *
     * @param source  The data that will be decoded.
     * @param options The options to apply when decoding.
     */
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    /**
     * Returns a resource containing decoded data or {@code null} if no data could be decoded.
     *
     * @param width   The ideal width of the resource in pixels.
     * @param height  The ideal height of the resource in pixels.
     * @param options The options to apply when decoding.
     */
    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
            throws IOException;
}
