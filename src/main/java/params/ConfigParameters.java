package params;

import configs.ConfigAsset;

/** How a lighting environment file is read. */
public class ConfigParameters extends AssetParameters<ConfigAsset> {
    public ConfigParameters(String basePath) {
        this.basePath = basePath;
    }
}
