package contracts

import metrics.Metrics

/** Shows the renderer's metrics over the 3D view. */
interface MetricsView {

    fun onMetricsUpdated(metrics: Metrics)
}
