package gltf;

import java.nio.ByteBuffer;

import json.JsonEntry;
import json.ScrollMode;
import collection.ItemList;

/**
 * Region of a buffer as described by a glTF buffer view.
 */
public class BufferView
{
    public ByteBuffer             buffer;
    /** Origin */
    public int                    byteOffset;
    public int                    byteLength;
    /**
     * Distance in bytes between two elements.
     * 0 means the elements are tightly packed.
     */
    public int            byteStride;

    public BufferView( ScrollMode        jsonAccessor ,
                       ItemList<ByteBuffer> buffers
                     )
    {
        // A missing buffer entry selects buffer 0.
        buffer = buffers.get( index( jsonAccessor.member( "buffer" )));
        byteOffset = index( jsonAccessor.member( "byteOffset" ));
        // A missing offset or length reads as 0.
        byteLength = index( jsonAccessor.member("byteLength"));
        // A value of 0 means tightly packed; AccessorReader then uses the element size as the
        // stride.
        byteStride = index(jsonAccessor.member( "byteStride" ));
    }

    // Integer value of an optional json entry, 0 if it is missing
    private static int index(JsonEntry entry)
    {
        // Missing entries read as 0.
        return entry != null ? entry.asInt() : 0;
    }

}
