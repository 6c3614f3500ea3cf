package tracer

import android.util.Log
import traceevents.TraceEvent

/** Records the time of each marked event until stopped; flush logs what was recorded. */
open class Tracer {
    private val start = System.currentTimeMillis()
    private val marks = ArrayList<Pair<TraceEvent, Long>>()
    private var stopped = false

    fun mark(event: TraceEvent) {
        if (!stopped) marks.add(event to System.currentTimeMillis() - start)
    }

    fun stop() {
        stopped = true
    }

    fun flush() {
        for ((event, time) in marks) Log.d("Tracer", "$event: $time ms")
        marks.clear()
    }
}
