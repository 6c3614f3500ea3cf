/*
 * Packs three unrelated one-argument transforms into one Transformer, picked by a selector fixed
 * at construction. The three transforms are: look up zones by a collection of ids through the
 * store's database, apply a Kotlin function and return its result as a Theme, or resolve a
 * PatternConfigTarget against a BaseTarget.
 */
package accessories;

import com.talrerel.quadenix.core.model.objects.runtime.reference.pattern.items.PatternConfigTarget;
import com.talrerel.quadenix.core.model.objects.server.BaseTarget;
import com.talrerel.quadenix.core.model.objects.server.Theme;
import generic.Transformer;
import kotlin.jvm.functions.Function1;

import java.util.Collection;

/**
 * The type of argument depends on selector: 0 needs a ZoneStore, 1 needs a Function1, and any
 * other value needs a PatternConfigTarget. A mismatch throws ClassCastException.
 */
public final class ConfigurationFunction implements Transformer {
    public final int selector;
    public final Object argument;

    /**
     * The argument comes first and the selector second, the reverse of the field order.
     */
    public ConfigurationFunction(Object obj, int i) {
        this.selector = i;
        this.argument = obj;
    }

    @Override
    public final Object call(Object obj) {
        switch (this.selector) {
            case 0:
                return ((ZoneStore) this.argument).getDataSource().getDataSource().dataBase().zones().findByIds((Collection) obj);
            case 1:
                Function1 function1 = (Function1) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // The function's result is cast to Theme, so any other type throws
                // ClassCastException; a null result passes the cast.
                return (Theme) function1.invoke(obj);
            default:
                return PatternConfigTarget.forTarget((PatternConfigTarget) this.argument, (BaseTarget) obj);
        }
    }
}
