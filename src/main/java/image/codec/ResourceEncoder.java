package image.codec;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * An {@link FileEncoder} for {@link Resource}s that also provides a
 * method to determine the {@link EncodeStrategy} that will be used by this encoder.
 *
 * @param <T> The type of the data contained by the {@link Resource} that will be
 *            encoded.
 */
public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    /**
     * Returns the {@link EncodeStrategy} the encoder will use.
     *
     * @param options The options to apply when encoding.
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
