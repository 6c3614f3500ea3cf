/*
 * Loads material files as Material assets. The text is parsed into ModelData, and the parser's
 * builder then builds a model from it. Only that model's materials list is kept, wrapped together
 * with the load request.
 */
package meshloaders;

import app.assets.RawTextAssetLoader;
import app.material.Material;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import config.ParserConfig;
import loading.LoadRequest;
import loading.StreamParameters;
import models.ModelData;
import parsing.ModelParser;
import processing.DataProcessor;

/** Loader of material files: the materials part of a model file, whose textures are loaded with them. */
public class MaterialAssetLoader extends RawTextAssetLoader {
    public MaterialAssetLoader(FileHandleResolver resolver, boolean async) {
        super(resolver, Material.class, processor(new ModelParser(new ParserConfig())), new StreamParameters(""), async);
    }

    /**
     * The parse step delegates to the parser. The build lambda passes the parsed data and lookup
     * to parser.builder.build, then discards everything but materials.
     */
    private static DataProcessor<Object, ModelData, Material, Object> processor(ModelParser parser) {
        return new DataProcessor<Object, ModelData, Material, Object>(
                (data, lookup) -> new Material(data.request, parser.builder.build(data, lookup).materials)) {
            @Override
            public ModelData parse(LoadRequest<?> request) {
                return parser.parse(request);
            }
        };
    }
}
