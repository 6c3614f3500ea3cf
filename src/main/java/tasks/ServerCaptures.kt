package tasks

import accessories.ServerCaptureMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/** The server captures shown with the listings of categories. */
object ServerCaptures {
    /** The captures of the given categories. */
    @JvmField
    val CATEGORY_CAPTURES = Function<List<*>, Publisher<ServerCapture>> { categories ->
        val captures = DataLayerRegistry.instance!!.getLayer(DataLayerRegistry.DataLayerType.SERVER_CAPTURES) as ServerCaptureMapper
        Flowable.fromIterable(captures.map(categories))
    }
}
