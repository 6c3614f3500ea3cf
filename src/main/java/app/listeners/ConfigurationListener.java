/*
 * Consumer that, for each emitted Configuration, calls the catalog controller's
 * addConfigurationItem with the flag, end action and targeted action captured when it was built.
 */
package app.listeners;

import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigurationListener implements Consumer {
    public final CatalogController owner;
    public final boolean flag;
    public final CatalogItem.Action parametricEndAction;
    public final kotlin.jvm.functions.Function1 targetedAction;

    /**
     * The captured references are null-checked on every call, not at construction, so a null end
     * action or function only fails once a configuration arrives; the flag is passed through
     * unchanged.
     */
    @Override // functions.Consumer
    public final void accept(Object obj) {
        CatalogController catalogController = this.owner;
        boolean z = this.flag;
        CatalogItem.Action parametricEndAction = this.parametricEndAction;
        kotlin.jvm.functions.Function1 targetedAction = this.targetedAction;
        Configuration configuration = (Configuration) obj;
        Intrinsics.checkNotNullParameter(catalogController, "this$0");
        Intrinsics.checkNotNullParameter(parametricEndAction, "$parametricEndAction");
        Intrinsics.checkNotNullParameter(targetedAction, "$targetedAction");
        // A null configuration throws before the controller is called.
        Intrinsics.checkNotNullExpressionValue(configuration, "config");
        catalogController.addConfigurationItem(configuration, z, parametricEndAction, targetedAction);
    }

    /**
     * All four values are stored as given, with no checks.
     */
    public ConfigurationListener(CatalogController catalogController, boolean z, CatalogItem.Action endAction, kotlin.jvm.functions.Function1 function1) {
        this.owner = catalogController;
        this.flag = z;
        this.parametricEndAction = endAction;
        this.targetedAction = function1;
    }
}
