package com.talrerel.quadenix.core.model.interfaces.parts;

import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.Accessory;

/**
 * Told of the changes a project's configurations go through.
 */
public interface ProjectListener {
    /**
     * An accessory was placed on a configuration.
     */
    void onAccessoryAdded(Configuration configuration, Accessory accessory);

    /**
     * An accessory was taken off a configuration, replaced by replacementAccessory if not null.
     */
    void onAccessoryRemoved(Configuration configuration, Accessory accessory, Accessory replacementAccessory);

    /**
     * A configuration was taken out of the project.
     */
    void onConfigurationRemoved(Configuration configuration);
}
