/*
 * Computes the configurable targets for one or more configurations and returns them as a Callable
 * result, a List of ConfigurableTarget. A single configuration uses its own targets, narrowed by
 * the presenter's selected accessory when there is one. Several configurations get only the
 * targets they share.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurableTarget;
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurationTargets;
import com.talrerel.quadenix.core.model.objects.server.Accessory;
import targeting.TargetRequest;

import java.util.List;
import java.util.concurrent.Callable;

public final class ConfigurableTargetsCallable
implements Callable {
    public final List configurations;
    public final ConfiguratorController controllerOp;
    public final TargetRequest target;

    public ConfigurableTargetsCallable(List list, ConfiguratorController configuratorController, TargetRequest targetRequest) {
        this.configurations = list;
        this.controllerOp = configuratorController;
        this.target = targetRequest;
    }

    @Override
    public final Object call() {
        List configurations = this.configurations;
        ConfiguratorController controllerOp = this.controllerOp;
        TargetRequest target = this.target;
        List<ConfigurableTarget> list;
        // Exactly one configuration takes the per-configuration path; an empty list and lists of
        // two or more go to commonTargetsOf.
        if (configurations.size() == 1) {
            // A selected accessory restricts the targets of a single configuration
            Accessory accessory = controllerOp.getPresenter().getSelectedAccessory();
            list = accessory != null
                    ? ((Configuration) configurations.get(0)).targets.targetsForModifiableSelectionForMobile(accessory)
                    : ((Configuration) configurations.get(0)).targets
                    .allOverridableTargets(target.filter.getIncludeAccessories(), target.filter.getIncludeShades());
        } else {
            // This path and the no-accessory path both honour the request filter's accessory and
            // shade flags; the accessory path does not read them.
            list = ConfigurationTargets.commonTargetsOf(configurations, target.filter.getIncludeAccessories(), target.filter.getIncludeShades());
        }
        return list;
    }
}
