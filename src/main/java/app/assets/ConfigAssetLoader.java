/*
 * Loads a ConfigAsset by parsing the file text as a JSON object, which ConfigProcessor (built on a
 * ConfigReader) turns into ConfigData. Its dependencies are three cubemaps, each with all of its
 * face paths, plus one plain texture.
 */
package app.assets;

import builders.ConfigReader;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import configs.ConfigAsset;
import data.ConfigData;
import materials.CubemapDef;
import params.AssetParameters;
import params.ConfigParameters;
import params.TextureParameters;
import processing.ConfigProcessor;
import textures.TextureAsset;

public class ConfigAssetLoader extends BaseDataAssetLoader {
    public ConfigAssetLoader(FileHandleResolver fileHandleResolver, ConfigParameters configParameters, boolean z) {
        super(fileHandleResolver, ConfigAsset.class, new ConfigProcessor(new ConfigReader()), configParameters, z);
    }

    @Override
    public Object readInput(FileHandle fileHandle, AssetParameters params) {
        // The JSON root must be an object; getAsJsonObject throws on any other root element.
        return com.google.gson.JsonParser.parseString(fileHandle.readString()).getAsJsonObject();
    }

    @Override
    public Array<AssetDescriptor> toDescriptors(Object obj, boolean z) {
        ConfigData configData = (ConfigData) obj;
        Array<AssetDescriptor> array = new Array<>();
        // Exactly the cubemaps at indices 0, 1 and 2 become dependencies.
        for (int i = 0; i < 3; i++) {
            CubemapDef cubemapDef = configData.cubemaps.get(i);
            TextureParameters.CubemapParameters cubemapParameters = new TextureParameters.CubemapParameters("");
            // Every face listed in the Face enum is mapped to its file path, so the cubemap loader
            // receives all face files in one parameter object.
            for (CubemapDef.Face face : CubemapDef.Face.values()) {
                cubemapParameters.faces.put(face, cubemapDef.facePath(face));
            }
            // The X_POSITIF face path doubles as the asset name, so that file identifies the whole
            // cubemap in the AssetManager.
            array.add(new AssetDescriptor(cubemapDef.facePath(CubemapDef.Face.X_POSITIF), TextureAsset.Cubemap.class, new LoaderParameters(cubemapParameters)));
        }
        // The single texture dependency is added last; its internal flag follows the config file's
        // type.
        array.add(BaseDataAssetLoader.simpleDescriptor(configData.texture.path, z));
        return array;
    }
}
