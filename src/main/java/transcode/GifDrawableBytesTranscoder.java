package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import util.ByteBufferUtil;

import image.codec.Options;

import engine.Resource;

import bytes.BytesResource;

import gif.GifDrawable;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable} into {@code byte[]} by obtaining
 * the original bytes of the GIF from the {@link GifDrawable}.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer bb = gifData.state.frameLoader.decoder.getData().asReadOnlyBuffer();
        AtomicReference bufferRef = ByteBufferUtil.BUFFER_REF;
        ByteBufferUtil.SafeArray safeArray;
        if (!bb.isReadOnly() && bb.hasArray()) {
            safeArray = new ByteBufferUtil.SafeArray(bb.array(), bb.arrayOffset(), bb.limit());
        } else {
            safeArray = null;
        }
        byte[] data;
        // The backing array is returned itself, without a copy, only when it starts at offset 0
        // and ends exactly at the limit.
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
            data = bb.array();
        } else {
            // copy the readable bytes from the start of the buffer
            ByteBuffer toCopy = bb.asReadOnlyBuffer();
            // Copies from index 0 up to the limit, ignoring the current position. The Buffer cast
            // keeps position() linkable on older Java runtimes.
            data = new byte[toCopy.limit()];
            ((Buffer) toCopy).position(0);
            toCopy.get(data);
        }
        return new BytesResource(data);
    }
}
