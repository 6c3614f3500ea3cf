/*
 * Loads data assets through the libGDX AssetManager in two phases. First, getDependencies reads
 * the file with the subclass's readInput and parses it with the DataProcessor into intermediate
 * data. It stores that data in a cache keyed by asset name and returns the texture descriptors
 * that toDescriptors derives from it. Later, load removes the cached entry and builds the final
 * asset, resolving references through the AssetManager. The cache is shared state, guarded by
 * synchronizing on it, so getDependencies must run before load for the same name or load returns
 * null. ArrayAssetLoader derives its dependencies from model materials.
 */
package app.assets;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import core.DataAsset;
import models.ModelData;
import java.util.HashMap;
import java.util.NoSuchElementException;
import collection.ItemList;
import loading.LoadRequest;
import lookup.ManagerAssetLookup;
import materials.TextureRef;
import materials.TextureSettings;
import params.AssetParameters;
import params.TextureParameters;
import processing.DataProcessor;
import shading.ShadingModel;
import textures.TextureAsset;

public abstract class BaseDataAssetLoader<DataType extends DataAsset, InnerData, DataInput, P extends AssetParameters<DataType>> extends SynchronousAssetLoader {
    /**
     * Passed as the last flag of every LoadRequest this loader builds.
     */
    public final boolean async;
    public final Class<DataType> dataClass;
    public final P defaultParams;
    public final DataProcessor<DataInput, InnerData, DataType, P> dataProcessor;
    /**
     * Holds parsed data only between getDependencies, which stores it, and takeData, which removes
     * it; entries are keyed by asset name.
     */
    public final HashMap<String, InnerData> cache = new HashMap<>();

    /**
     * Turns the file into the processor's input; it receives the parameters after basePath has
     * already been filled in.
     */
    public abstract DataInput readInput(FileHandle fileHandle, P p);

    /**
     * The flag is true when the loaded file is an Internal file handle; implementations pass it on
     * to texture descriptors.
     */
    public abstract Array<AssetDescriptor> toDescriptors(InnerData innerData, boolean z);

    /**
     * Builds a material texture descriptor by copying the min and mag filters, the wrap and the
     * format from the material's settings, and by setting fromMaterial.
     */
    public static AssetDescriptor<TextureAsset> descriptorFor(String str, TextureSettings textureSettings) {
        TextureParameters textureParameters = new TextureParameters();
        textureParameters.minFilter = textureSettings.minFilter;
        textureParameters.magFilter = textureSettings.magFilter;
        textureParameters.wrap = textureSettings.wrap;
        textureParameters.format = textureSettings.format;
        textureParameters.fromMaterial = true;
        return new AssetDescriptor<>(str, TextureAsset.class, new LoaderParameters(textureParameters));
    }

    /**
     * Builds a texture descriptor that sets only the internal flag and leaves every other texture
     * parameter at its default.
     */
    public static AssetDescriptor<TextureAsset> simpleDescriptor(String str, boolean z) {
        TextureParameters textureParameters = new TextureParameters();
        textureParameters.internal = z;
        return new AssetDescriptor<>(str, TextureAsset.class, new LoaderParameters(textureParameters));
    }

    /**
     * Bridges the raw libGDX signature to the typed overload; a parameter object that is not a
     * LoaderParameters fails the cast.
     */
    @Override
    public Array getDependencies(String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        return getDependencies(str, fileHandle, (LoaderParameters) assetLoaderParameters);
    }

    @Override
    public Object load(AssetManager assetManager, String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        return takeData(assetManager, str);
    }

    public BaseDataAssetLoader(FileHandleResolver fileHandleResolver, Class<DataType> cls, DataProcessor<DataInput, InnerData, DataType, P> dataProcessor, P p, boolean z) {
        super(fileHandleResolver);
        this.dataClass = cls;
        this.async = z;
        this.dataProcessor = dataProcessor;
        this.defaultParams = p;
    }

    public final Array<AssetDescriptor> getDependencies(String str, FileHandle fileHandle, LoaderParameters<DataType, P> loaderParameters) {
        AssetParameters params;
        // With no parameters, or none inside the wrapper, the single shared defaultParams object
        // is used and its basePath is cleared, so a folder left over from an earlier file is not
        // reused.
        if (loaderParameters == null || (params = loaderParameters.config) == null) {
            params = this.defaultParams;
            params.basePath = null;
        }
        String basePath = params.basePath;
        // For example, a file at models/chair.json with no basePath gets basePath models; this
        // writes into the parameter object itself, including the shared defaults.
        if (basePath == null || basePath.isEmpty()) {
            // relative resources are resolved next to the loaded file
            params.basePath = fileHandle.parent().path();
        }
        // readInput runs here, after basePath is settled, and its result becomes the request's
        // input.
        LoadRequest request = new LoadRequest<>(str, params, readInput(fileHandle, (P) params), this.dataClass, this.async);
        InnerData data = this.dataProcessor.parse(request);
        // The result is stored even when it is null, and it replaces any earlier entry with the
        // same name.
        synchronized (this.cache) {
            this.cache.put(str, data);
        }
        Array<AssetDescriptor> array = new Array<>();
        // Parsed data that is null yields an empty dependency list, and takeData will later return
        // null for this name.
        if (data == null) {
            return array;
        }
        return toDescriptors(data, fileHandle.type() == Files.FileType.Internal);
    }

    /**
     * Removes the cached entry, so each parse is built into an asset at most once; a second call
     * for the same name returns null.
     */
    public final DataAsset takeData(AssetManager assetManager, String str) {
        InnerData remove;
        synchronized (this.cache) {
            remove = this.cache.remove(str);
        }
        // The builder from the processor turns intermediate data into the asset, and
        // ManagerAssetLookup lets it fetch already-loaded dependencies from the manager.
        return remove != null ? (DataAsset) this.dataProcessor.builder.build(remove, new ManagerAssetLookup(assetManager)) : null;
    }

    /**
     * Variant whose intermediate data is ModelData; its dependencies are the textures named by
     * texture attributes of the model's materials.
     */
    public abstract static class ArrayAssetLoader<DataType extends DataAsset, DataInput, P extends AssetParameters<DataType>> extends BaseDataAssetLoader {
        @Override
        public Array getDependencies(String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
            return getDependencies(str, fileHandle, (LoaderParameters) assetLoaderParameters);
        }

        @Override
        public Object load(AssetManager assetManager, String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
            return takeData(assetManager, str);
        }

        public ArrayAssetLoader(FileHandleResolver fileHandleResolver, Class cls, DataProcessor dataProcessor, AssetParameters params, boolean z) {
            super(fileHandleResolver, cls, dataProcessor, params, z);
        }

        @Override
        public Array toDescriptors(Object obj, boolean z) {
            return toDescriptors((ModelData) obj, z);
        }

        /**
         * Walks every material by index and adds one descriptor per texture attribute, in material
         * order and then attribute order.
         */
        public Array<AssetDescriptor> toDescriptors(ModelData modelData, boolean z) {
            Array<AssetDescriptor> array = new Array<>();
            ItemList<ShadingModel> itemList = modelData.materials;
            int i = 0;
            while (i < itemList.size) {
                if (i < itemList.size) {
                    Object[] objArr = itemList.items;
                    i++;
                    for (ShadingModel.Attribute attribute : ((ShadingModel) objArr[i - 1]).attributes.values()) {
                        if (attribute instanceof ShadingModel.TextureAttribute) {
                            Object obj = ((ShadingModel.TextureAttribute) attribute).value;
                            // Values that are TextureSettings carry filter, wrap and format, so
                            // they get a full material descriptor; the path is read through the
                            // TextureRef cast in both branches.
                            if (obj instanceof TextureSettings) {
                                TextureSettings textureSettings = (TextureSettings) obj;
                                array.add(BaseDataAssetLoader.descriptorFor(((TextureRef) obj).path, textureSettings));
                            } else {
                                // Any other texture value gets a plain descriptor whose internal
                                // flag follows the model file's type.
                                array.add(BaseDataAssetLoader.simpleDescriptor(((TextureRef) obj).path, z));
                            }
                        }
                    }
                } else {
                    throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
                }
            }
            return array;
        }
    }
}
