package configs;

import loading.LoadRequest;
import textures.TextureAsset;

/** A loaded lighting environment: its cube maps and lookup texture (owned by the asset manager). */
public class ConfigAsset extends lighting.Environment {
    public final TextureAsset.Cubemap[] cubemaps;
    public final TextureAsset texture;

    public ConfigAsset(LoadRequest<?> request, TextureAsset.Cubemap[] cubemaps, TextureAsset texture) {
        super(request);
        this.cubemaps = cubemaps;
        this.texture = texture;
    }

    @Override
    public void dispose() {
        // The textures are the asset manager's dependencies of this asset.
    }
}
