package builders;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import data.ConfigData;
import materials.CubemapDef;
import materials.TextureRef;

/**
 * Reads a lighting environment file: "cubemaps" is a list of cube maps, each the six face files in
 * the order +X, -X, +Y, -Y, +Z, -Z; "texture" is the lookup texture. Paths are relative to basePath.
 */
public class ConfigReader {
    public ConfigData read(JsonObject json, String basePath) {
        ConfigData data = new ConfigData();
        for (com.google.gson.JsonElement element : json.getAsJsonArray("cubemaps")) {
            JsonArray faces = element.getAsJsonArray();
            CubemapDef cubemap = new CubemapDef();
            CubemapDef.Face[] order = CubemapDef.Face.values();
            for (int i = 0; i < order.length; i++) {
                cubemap.paths.put(order[i], resolve(basePath, faces.get(i).getAsString()));
            }
            data.cubemaps.add(cubemap);
        }
        data.texture = new TextureRef(resolve(basePath, json.get("texture").getAsString()));
        return data;
    }

    private static String resolve(String basePath, String path) {
        return basePath == null || basePath.isEmpty() ? path : basePath + "/" + path;
    }
}
