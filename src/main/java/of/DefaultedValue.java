package of;

import params.AssetParameters;

/** Default parameters of a loader: only the folder relative resources are read from. */
public class DefaultedValue<T> extends AssetParameters<T> {
    public DefaultedValue(String basePath) {
        this.basePath = basePath;
    }
}
