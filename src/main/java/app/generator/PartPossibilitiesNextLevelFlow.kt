/*
 * Pairs candidates by position instead of combining them. Each round stores the n-th candidate of
 * every list that long onto the one shared configuration, then fully collects nextLevel at level +
 * 1 before the next round overwrites parts. With [a1,a2] and [b1,b2,b3], rounds store a1+b1, then
 * a2+b2, then b3 with a2 still in place; the fourth round stores nothing and stops. A null
 * nextLevel emits nothing.
 */
package app.generator

import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.BaseTarget
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class PartPossibilitiesNextLevelFlow<T : BaseTarget, P : BasePart<*, *>>(
    private val each: List<Pair2<T, List<P>>>,
    private val initialConfiguration: Configuration,
    private val nextLevel: (suspend (Configuration, Long) -> Flow<Configuration>)?,
    private val level: Long
) {
    suspend fun collect(c: FlowCollector<Configuration>) {
        var index = 0
        var finished = false
        while (!finished) {
            finished = true
            for (entry in each) {
                if (entry.second.size > index) {
                    initialConfiguration
                        .storeDisplayedPart(
                            entry.second[index]
                        )
                    finished = false
                }
            }
            if (!finished) {
                nextLevel?.invoke(initialConfiguration, level + 1)?.let { c.emitAll(it) }
            }
            index++
        }
    }
}
