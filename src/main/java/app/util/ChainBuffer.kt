package app.util

/**
 * One segment of a chain of byte buffers: [data] and its region (the unread bytes are
 * data[readPos, writePos), writes stop at limit). Segments come from a [Pool] and go back to it
 * once read.
 */
open class ChainBuffer(val data: ByteArray) {

    class Region(var readPos: Int, var writePos: Int, var limit: Int) {
        /** The room before the unread bytes. */
        val spare: Int
            get() = readPos
    }

    val segmentSize: Int
        get() = data.size

    val region = Region(0, 0, data.size)

    /** The segment before this one in its chain. */
    var previous: ChainBuffer? = null

    fun prev(): ChainBuffer? = previous

    /** Moves the start of the unread bytes to [readPos]. */
    fun shrink(readPos: Int) {
        region.readPos = readPos.coerceIn(0, region.writePos)
    }

    /** Moves the unread bytes to the start of the segment. */
    fun compact() {
        val size = region.writePos - region.readPos
        System.arraycopy(data, region.readPos, data, 0, size)
        region.readPos = 0
        region.writePos = size
    }

    /** Empties the segment for writing. */
    fun reset() {
        region.readPos = 0
        region.writePos = 0
        region.limit = data.size
    }

    fun clear() = reset()

    /** Counts [count] more bytes written. */
    fun advance(count: Int) {
        region.writePos += count
    }

    fun releaseTo(pool: Pool) {
        reset()
        previous = null
        pool.recycle(this)
    }

    /** The segments not in use, handed out again. */
    class Pool(private val segmentSize: Int, private val capacity: Int) {
        private val free = ArrayDeque<ChainBuffer>()

        @Synchronized
        fun take(): ChainBuffer = free.removeFirstOrNull() ?: ChainBuffer(ByteArray(segmentSize))

        @Synchronized
        fun recycle(buffer: ChainBuffer) {
            if (free.size < capacity) free.addLast(buffer)
        }
    }

    companion object {
        private val SHARED = Pool(4096, 128)

        @JvmStatic
        fun sharedPool(): Pool = SHARED
    }
}
