package processing;

import builders.ConfigReader;
import com.google.gson.JsonObject;
import configs.ConfigAsset;
import data.ConfigData;
import loading.LoadRequest;
import materials.CubemapDef;
import params.ConfigParameters;
import textures.TextureAsset;

/** Loads a lighting environment: the file is read into its parts, which are then found among the loaded textures. */
public class ConfigProcessor extends DataProcessor<JsonObject, ConfigData, ConfigAsset, ConfigParameters> {
    public final ConfigReader reader;

    public ConfigProcessor(ConfigReader reader) {
        super((data, lookup) -> {
            // The loader requests the first three cube maps, each under its +X face path.
            TextureAsset.Cubemap[] cubemaps = new TextureAsset.Cubemap[Math.min(3, data.cubemaps.size())];
            for (int i = 0; i < cubemaps.length; i++) {
                cubemaps[i] = lookup.get(data.cubemaps.get(i).facePath(CubemapDef.Face.X_POSITIF), TextureAsset.Cubemap.class);
            }
            return new ConfigAsset(data.request, cubemaps, lookup.get(data.texture.path, TextureAsset.class));
        });
        this.reader = reader;
    }

    @Override
    public ConfigData parse(LoadRequest<?> request) {
        ConfigData data = reader.read((JsonObject) request.input, request.params.basePath);
        data.request = request;
        return data;
    }
}
