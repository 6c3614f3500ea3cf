package app.configurator2;

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;
import injection.Injector;
import shades.ShadeInstanceSource;
import shades.ShadeRepository;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Maps each PartsSelection to shades for a fixed configuration, shade search and price.
 */
public final class ShadeInstanceMapper
implements ij.n_2 {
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
        PartChooser.PartsSelection selection = (PartChooser.PartsSelection)object;
        fj.f_2 result;
        // An empty instances list takes the else branch, so get(0) below is never called on an
        // empty list.
        if (!selection.instances.isEmpty()) {
            ShadeRepository repository = Injector.instance.shadeRepository();
            // Only the first part instance is used. Any further instances in the selection are
            // ignored.
            PartInstance instance = selection.instances.get(0);
            ShadeInstanceSource source = new ShadeInstanceSource(repository, configuration, shadeSearch, instance, price, 0);
            fj.a_2 mode = fj.a_2.BUFFER;
            int bufferSize = fj.f_2.q;
            Objects.requireNonNull(mode, "mode is null");
            fj.f_2 flowable = new pj.g_2<>(source, mode).t(ek.a_2.a);
            result = new pj.o0_2<>(flowable).m();
        } else {
            int bufferSize = fj.f_2.q;
            result = pj.i_2.r;
        }
        return result;
    }
}
