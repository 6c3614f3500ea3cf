package app.profiling

import android.util.Log
import app.profiling.events.PerfEvent

/**
 * Measures the time between the steps of a load: the time of each step is taken relative to the
 * start, and logged once the timer stops.
 */
class PerformanceTimer {
    private val start = System.nanoTime()
    private var end: Long? = null
    private val marks = LinkedHashMap<PerfEvent, Long>()

    /** Records the time [event] is reached. */
    fun mark(event: PerfEvent) {
        marks[event] = System.nanoTime()
    }

    fun stop() {
        end = System.nanoTime()
    }

    /** Logs each step's time and the total, in milliseconds from the start. */
    fun log() {
        for ((event, time) in marks) {
            Log.d(TAG, event.name + ": " + (time - start) / 1_000_000 + " ms")
        }
        end?.let { Log.d(TAG, "total: " + (it - start) / 1_000_000 + " ms") }
    }

    companion object {
        private const val TAG = "PerformanceTimer"

        /** The timer of the load under way. */
        @JvmStatic
        val current = PerformanceTimer()
    }
}
