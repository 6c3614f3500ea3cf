/*
 * Identity transcoder that returns the input resource itself, unchanged; the single shared
 * INSTANCE serves every type because it holds no state.
 */
package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.codec.Options;

import com.bumptech.glide.load.engine.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {

    public static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        return toTranscode;
    }
}
