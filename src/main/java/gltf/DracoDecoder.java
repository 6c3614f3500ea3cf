/*
 * Copies the bytes of a buffer view into an array and passes them to the native decoder, which
 * returns an id kept as handle. The static decoder must be assigned before the first instance is
 * created, because that first instance also calls init once.
 */
package gltf;

import java.nio.Buffer;
import java.util.Objects;

/**
 * Passes the bytes of a buffer view to the native draco decoder.
 */
public class DracoDecoder {

    public interface DracoNative {
        void init();

        int createNewJniDraco(byte[] data, int length);

        float[] readFloats(int dracoId, int byteIndex, int byteLength);

        int[] readInts(int dracoId, int attributeId);

        void deleteDracoData(int dracoId);
    }

    public static DracoNative decoder;
    // true until the native decoder has been initialised
    public static boolean initialized = true;

    public final int handle;

    public DracoDecoder(BufferView bufferView) {
        // The flag is shared by all instances, so init runs only for the first one.
        if (initialized) {
            decoder.init();
            initialized = false;
        }
        int length = bufferView.byteLength;
        // Throws IndexOutOfBoundsException before copying if the view's range lies outside the
        // buffer's limit.
        Objects.checkFromIndexSize(bufferView.byteOffset, length, bufferView.buffer.limit());
        byte[] data = new byte[length];
        ((Buffer) bufferView.buffer).position(bufferView.byteOffset);
        bufferView.buffer.get(data, 0, bufferView.byteLength);
        handle = decoder.createNewJniDraco(data, length);
    }

}
