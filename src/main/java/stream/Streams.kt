package stream

import app.util.ChainBuffer
import java.io.EOFException

/** Where bytes are read from. */
interface Source {
    /** Skips up to [count] bytes; gives how many were skipped. */
    fun skip(count: Int): Int

    /** Whether no byte is left. */
    fun exhausted(): Boolean

    /**
     * Copies between [min] and [max] bytes found [offset] bytes after the read position into
     * [destination] at [destinationOffset], without consuming them; gives how many.
     */
    fun read(destination: ByteArray, destinationOffset: Int, offset: Long, min: Int, max: Int): Long
}

/** A source that keeps its bytes in a chain of segments. */
interface ChainSource : Source {
    /** The read and write positions of the head segment, and the bytes the chain holds. */
    class State(var headReadPos: Int = 0, var headWritePos: Int = 0, var total: Long = 0)

    val state: State

    /** Where the chain's segments go back to. */
    val pool: ChainBuffer.Pool

    fun setTotal(total: Long)

    /** Hands the head's unread bytes to [buffer]; gives the segment to read next, or null at the end. */
    fun transferTo(buffer: ChainBuffer): ChainBuffer?

    /** Makes [buffer] the head of the chain. */
    fun transferHead(buffer: ChainBuffer)

    /** Takes [buffer] out of the chain. */
    fun unlink(buffer: ChainBuffer)

    /** A segment with at least [min] readable bytes, [size] at most, or null at the end. */
    fun prepareWrite(min: Int, size: Int): ChainBuffer?

    fun writableSize(): Int
}

/** Where bytes are written to. */
interface Sink {
    fun write(source: ByteArray, offset: Int, length: Int)
}

/** A sink that hands out its own segments to write into. */
interface CallRequest : Sink {
    fun openSegment(size: Int): ChainBuffer

    /** Gives back the segment opened last. */
    fun release()
}

/** Writes the unread bytes of [buffer] to this sink; they count as read. */
fun Sink.drainTo(buffer: ChainBuffer) {
    val region = buffer.region
    write(buffer.data, region.readPos, region.writePos - region.readPos)
    region.readPos = region.writePos
}

/** Copies the next bytes of this source into the free room of [buffer]; gives how many. */
fun Source.peekTo(buffer: ChainBuffer): Long {
    val region = buffer.region
    val count = read(buffer.data, region.writePos, 0L, 1, region.limit - region.writePos)
    if (count > 0) buffer.advance(count.toInt())
    return count
}

fun prematureEndOfStream(size: Int): Nothing = throw EOFException("Premature end of stream: $size bytes expected")
