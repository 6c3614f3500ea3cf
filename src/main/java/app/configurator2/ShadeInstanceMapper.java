/*
 * Maps a PartsSelection to a Flowable that loads shades for it. A non-empty selection starts a
 * SubscribeAction on the shade repository with the stored configuration, search output and price.
 * The items that action emits are buffered, produced on the io scheduler and gathered into one
 * list, emitted as a single item once the source completes. An empty selection yields an empty
 * Flowable, so nothing reaches downstream for it.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;
import accessories.ShadeService;
import accessories.SubscribeAction;
import injection.Injector;

import java.math.BigDecimal;
import java.util.Objects;

public final class ShadeInstanceMapper
implements io.reactivex.rxjava3.functions.Function {
    public final Configuration configuration;
    public final BigDecimal price;
    public final ShadeSearch.ShadeSearchOutput shadeSearch;

    public ShadeInstanceMapper(Configuration configuration, ShadeSearch.ShadeSearchOutput shadeSearchOutput, BigDecimal bigDecimal) {
        this.configuration = configuration;
        this.shadeSearch = shadeSearchOutput;
        this.price = bigDecimal;
    }

    // Loads the shades for the selection's first part instance, or emits nothing for an empty selection
    @Override
    public final Object apply(Object object) {
        Configuration configuration = this.configuration;
        ShadeSearch.ShadeSearchOutput shadeSearch = this.shadeSearch;
        BigDecimal price = this.price;
        ChooserScreen.PartsSelection selection = (ChooserScreen.PartsSelection)object;
        io.reactivex.rxjava3.core.Flowable result;
        if (!selection.instances.isEmpty()) {
            // The repository is fetched from the injector on each call rather than held in a
            // field.
            ShadeService repository = Injector.instance.shadeRepository();
            PartInstance instance = selection.instances.get(0);
            SubscribeAction source = new SubscribeAction(repository, configuration, shadeSearch, instance, price, 0);
            // BUFFER keeps every item the action emits until toList consumes it, so none are
            // dropped under backpressure.
            io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
            int bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize();
            Objects.requireNonNull(mode, "mode is null");
            io.reactivex.rxjava3.core.Flowable flowable = io.reactivex.rxjava3.core.Flowable.create(source, mode).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
            // If the source fails, toList passes the error on and no list is emitted.
            result = flowable.toList().toFlowable();
        } else {
            int bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize();
            result = io.reactivex.rxjava3.core.Flowable.empty();
        }
        return result;
    }
}
