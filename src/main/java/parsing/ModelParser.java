/*
 * Turns the request's input, a stream, a string or a byte buffer, into JSON with the configured
 * reader, then lets the libGDX loader's parse methods fill a raw model from it. Each raw material
 * is converted to a shading model whose textures are only path references. The build step given to
 * the superclass later swaps each reference for the loaded texture found through the asset lookup,
 * so parse must run before build.
 */
package parsing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelTexture;
import com.badlogic.gdx.utils.BaseJsonReader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import config.ParserConfig;
import java.io.InputStream;
import loading.LoadRequest;
import materials.TextureRef;
import models.ModelData;
import processing.DataProcessor;
import shading.ShadingModel;
import textures.TextureAsset;

/**
 * Reads a model file (libGDX's g3dj/g3db layout) into a {@link ModelData}: meshes, nodes and
 * animations as libGDX reads them, materials as shading models whose textures are file references
 * next to the model. The build step binds those references to the loaded textures.
 */
public class ModelParser extends DataProcessor<Object, ModelData, ModelData, Object> {
    public final ParserConfig config;

    public ModelParser(ParserConfig config) {
        // Changes the parsed data in place: the path of each texture attribute is looked up as a
        // TextureAsset, and its texture is set, or set to null when the lookup has no such asset.
        // The cast holds for attributes made by toShadingModel, which wraps a TextureRef in each
        // one.
        super((data, lookup) -> {
            for (ShadingModel material : data.materials) {
                for (ShadingModel.Attribute attribute : material.attributes.values()) {
                    if (attribute instanceof ShadingModel.TextureAttribute) {
                        ShadingModel.TextureAttribute texture = (ShadingModel.TextureAttribute) attribute;
                        TextureAsset asset = lookup.get(((TextureRef) texture.value).path, TextureAsset.class);
                        texture.texture = asset != null ? asset.texture : null;
                    }
                }
            }
            return data;
        });
        this.config = config;
    }

    @Override
    public ModelData parse(LoadRequest<?> request) {
        BaseJsonReader reader = config.reader();
        Object input = request.input;
        JsonValue json;
        if (input instanceof InputStream) {
            json = reader.parse((InputStream) input);
        } else if (input instanceof String) {
            // Strings are read as UTF-8 bytes.
            json = reader.parse(new java.io.ByteArrayInputStream(((String) input).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } else if (input instanceof java.nio.ByteBuffer) {
            // Duplicate gives its own position, so reading the remaining bytes leaves the caller's
            // buffer position as it was.
            java.nio.ByteBuffer buffer = ((java.nio.ByteBuffer) input).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            json = reader.parse(new java.io.ByteArrayInputStream(bytes));
        } else {
            throw new GdxRuntimeException("No model content in request " + request.name);
        }
        // A null base path gives an empty material folder; otherwise a slash is added, so
        // "models/chair" becomes "models/chair/", the folder the materials' texture file names are
        // placed under.
        String basePath = request.params.basePath;
        Reader g3d = new Reader(reader);
        com.badlogic.gdx.graphics.g3d.model.data.ModelData raw = g3d.read(json, basePath == null ? "" : basePath + "/");
        ModelData data = new ModelData(request, raw);
        for (ModelMaterial material : raw.materials) {
            data.materials.add(toShadingModel(material));
        }
        return data;
    }

    /**
     * Adds only what the material sets: null colours are skipped, shininess only when above zero,
     * and opacity only when not 1, so a material with opacity 0.5 gets an opacity attribute and a
     * fully opaque one gets none.
     */
    static ShadingModel toShadingModel(ModelMaterial material) {
        ShadingModel model = new ShadingModel(material.id);
        color(model, "diffuse", material.diffuse);
        color(model, "ambient", material.ambient);
        color(model, "specular", material.specular);
        color(model, "emissive", material.emissive);
        color(model, "reflection", material.reflection);
        if (material.shininess > 0f) {
            model.set(new ShadingModel.FloatAttribute("shininess", material.shininess));
        }
        if (material.opacity != 1f) {
            model.set(new ShadingModel.FloatAttribute("opacity", material.opacity));
        }
        // Textures can be null for a material without any.
        if (material.textures != null) {
            for (ModelTexture texture : material.textures) {
                model.set(new ShadingModel.TextureAttribute(usageName(texture.usage), new TextureRef(texture.fileName)));
            }
        }
        return model;
    }

    private static void color(ShadingModel model, String name, Color color) {
        if (color != null) {
            model.set(new ShadingModel.ColorAttribute(name, color));
        }
    }

    /**
     * Usages that libGDX does not name here keep their number, e.g. 42 becomes "texture42".
     */
    static String usageName(int usage) {
        switch (usage) {
            case ModelTexture.USAGE_DIFFUSE: return "diffuseTexture";
            case ModelTexture.USAGE_EMISSIVE: return "emissiveTexture";
            case ModelTexture.USAGE_AMBIENT: return "ambientTexture";
            case ModelTexture.USAGE_SPECULAR: return "specularTexture";
            case ModelTexture.USAGE_SHININESS: return "shininessTexture";
            case ModelTexture.USAGE_NORMAL: return "normalTexture";
            case ModelTexture.USAGE_BUMP: return "bumpTexture";
            case ModelTexture.USAGE_TRANSPARENCY: return "transparencyTexture";
            case ModelTexture.USAGE_REFLECTION: return "reflectionTexture";
            default: return "texture" + usage;
        }
    }

    /** libGDX's g3d reader, fed with JSON already parsed. */
    static class Reader extends G3dModelLoader {
        Reader(BaseJsonReader reader) {
            super(reader);
        }

        /**
         * Fills the model in the same order the libGDX loader's own parse uses; a JSON without an
         * id gives an empty id.
         */
        com.badlogic.gdx.graphics.g3d.model.data.ModelData read(JsonValue json, String materialDir) {
            com.badlogic.gdx.graphics.g3d.model.data.ModelData model = new com.badlogic.gdx.graphics.g3d.model.data.ModelData();
            model.id = json.getString("id", "");
            parseMeshes(model, json);
            parseMaterials(model, json, materialDir);
            parseNodes(model, json);
            parseAnimations(model, json);
            return model;
        }
    }
}
