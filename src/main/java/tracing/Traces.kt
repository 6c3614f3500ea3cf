package tracing

import tracer.Tracer

/** The app's start-up trace. */
object Traces : Tracer()
