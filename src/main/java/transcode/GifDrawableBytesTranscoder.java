package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.bumptech.glide.util.ByteBufferUtil;

import image.codec.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable} into {@code byte[]} by obtaining
 * the original bytes of the GIF from the {@link GifDrawable}.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        // The original bytes of the GIF, copied unless the buffer's array is exactly them.
        byte[] data = ByteBufferUtil.toBytes(gifData.getBuffer());
        return new BytesResource(data);
    }
}
