/*
 * Reads the values of a glTF accessor from a buffer view into a flat list. The JSON constructor
 * resolves the view, count, offset and element type, picks a value reader from the component type
 * and calls readAccessor. readAccessor checks the byte range with checkRange and then walks the
 * buffer one element at a time. The result holds componentCount values per element in order, so
 * element k starts at list index k * componentCount.
 */
package gltf;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import json.JsonEntry;
import json.ScrollMode;
import collection.ItemList;

/**
 * Describes the structural information of an accessor
 * and reads its data from a given buffer view.
 * "count" shows how many data elements are present and
 * the type describes how many components form one element.
 */
public class AccessorReader
{
    /**
     * Reads one value at an absolute byte index, using the buffer's byte order.
     */
    public interface ValueReader<DataOutput extends Number>
    {
        DataOutput read(ByteBuffer buf, int idx);
    }

    public static final ValueReader<Float>
    FLOAT_READER = (b, i) -> b.getFloat( i );

    public final static ValueReader<Integer>
    UINT_READER = (b, i) -> b.getInt( i );

    public final static ValueReader<Integer>
    USHORT_READER = (b, i) -> shortAt( b, i );

    public final static ValueReader<Integer>
    UBYTE_READER = (b, i) -> readByte( b, i );

    public final ItemList<? extends Number>
    values;

    public final int
    componentCount;

    public AccessorReader( int            componentCount,
                           ItemList<? extends Number> values
                         )
    {
        this.values = values;
        this.componentCount = componentCount;
    }

    private static Integer shortAt(ByteBuffer b, int i)
    {
        // Masks the signed short to an unsigned value, so a stored -1 becomes 65535.
        return b.getShort( i ) & 0xFFFF;
    }

    private static Integer readByte(ByteBuffer b, int i) {
        // Masks the signed byte the same way, so a stored -1 becomes 255.
        return b.get( i ) & 0xFF;
    }

    /**
     * Reads valueCount elements of componentCount values each, starting at the given byte offset.
     */
    public final <Data extends Number> ItemList<Data>
    readAccessor(ValueReader<Data> reader,
                 BufferView        view,
                 int               valueCount,
                 int               bytesPerValue,
                 int               offset
                )
    {
        final int bytesPerElement = componentCount * bytesPerValue;
        // With byteStride 0 the elements are packed and the stride equals the element size. A
        // larger stride skips padding: VEC3 floats with stride 16 read 12 bytes and skip 4.
        int stride = (view.byteStride == 0) ? (componentCount * bytesPerValue) : view.byteStride;
        // Throws before anything is read, so a bad range never yields a partial list.
        checkRange(view, valueCount, stride, bytesPerElement, offset);
        ItemList<Data> buffer = new ItemList<>(componentCount * valueCount);
        ((Buffer) view.buffer).rewind();
        // copy one element, if stride > bytesPerElement, skip the remaining part of the source
        for (int base = offset; base < offset + stride * valueCount; base += stride) {
            // Reads componentCount values, each bytesPerValue after the last.
            for (int i = 0; i < bytesPerElement; i += bytesPerValue) {
                buffer.add(reader.read((view.buffer), base + i));
            }
        }
        return buffer;
    }

    public AccessorReader( ScrollMode        jsonAccessor,
                           ItemList<BufferView> views
                         )
    {

        //One type for all elements
        int componentType = index(jsonAccessor.member("componentType"));
        BufferView view = views.get( index(jsonAccessor.member( "bufferView" )));
        // The accessor offset is relative to its view and defaults to 0 when missing.
        int byteOffset = index(jsonAccessor.member("byteOffset"));
        // A missing count gives 0 and so an empty list.
        int valueCount =  index(jsonAccessor.member("count"));

        // A missing type is treated as VEC3 and an unknown one as a single value. Matrices count
        // every cell as a component.
        componentCount =
        switch (type(jsonAccessor.member( "type" )))
        {
            case "SCALAR" -> 1;
            case "VEC2"   -> 2;
            case "VEC3"   -> 3;
            case "VEC4"   -> 4;
            case "MAT2"   -> 4;
            case "MAT3"   -> 9;
            case "MAT4"   -> 16;
            default       -> 1;
        };

        // Turns the offset into an absolute buffer index: accessor offset 8 in a view at 100 reads
        // from 108.
        byteOffset += view.byteOffset;

        values = switch ( componentType ) {
            case 5121       -> readAccessor(UBYTE_READER , view ,
                                            valueCount    , 1    , byteOffset);

            // The int cast keeps the sign, so the byte -1 stays -1.
            case 5120       -> readAccessor((ValueReader<Integer>) (b, i) -> (int) b.get( i ), view ,
                                            valueCount    , 1    , byteOffset);

            case 5123       -> readAccessor(USHORT_READER , view ,
                                            valueCount    , 2    , byteOffset);

            case 5122       -> readAccessor((ValueReader<Integer>) (b, i) -> (int) b.getShort( i ), view ,
                                            valueCount    , 2    , byteOffset);

            case 5125       -> readAccessor(UINT_READER , view  ,
                                            valueCount  , 4     , byteOffset);

            // Any other code, including a missing componentType read as 0, is read as 4-byte
            // floats.
            default         -> readAccessor(FLOAT_READER ,  view  ,
                                            valueCount   , 4      , byteOffset);
        };
    }

    // Ensures that all elements lie inside the buffer of the view
    private static void checkRange(BufferView view, int valueCount, int stride,
                                   int bytesPerElement, int offset)
    {
        if (valueCount < 0) {
            throw new IndexOutOfBoundsException("Accessor count " + valueCount + " is negative");
        }
        // With no elements there is nothing to read, so the offset and stride are not checked.
        if (valueCount == 0) {
            return;
        }
        // Uses long so that large counts cannot overflow. The last element needs only
        // bytesPerElement and not a full stride: offset 0, stride 16, count 2 and 12 bytes give
        // end 28.
        final long end = (long) offset + (long) stride * (valueCount - 1) + bytesPerElement;
        if (offset < 0 || stride < 0 || end > view.buffer.limit()) {
            throw new IndexOutOfBoundsException("Accessor range exceeds buffer of length "
                                                + view.buffer.limit());
        }
    }

    // Integer value of an optional json entry, 0 if it is missing
    private static int index(JsonEntry entry)
    {
        return entry != null ? entry.asInt() : 0;
    }

    // Accessor type of an optional json entry, "VEC3" if it is missing
    private static String type(JsonEntry entry)
    {
        return entry != null ? entry.asString() : "VEC3";
    }
}
