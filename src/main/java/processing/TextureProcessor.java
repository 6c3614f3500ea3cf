/*
 * Reads a texture file and turns it into a ready texture in two steps. Parse resolves the request
 * input against params.internal, decodes the file (with or without mipmaps) and packs request,
 * params and data into Decoded. The builder only sees that Decoded, so it needs parse to run
 * first; it makes the Texture and sets filter and wrap from the same params.
 */
package processing;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

import builders.TextureReader;
import loading.LoadRequest;
import params.TextureParameters;
import textures.TextureAsset;

/** Loads a texture: the file named by the request input is decoded, then uploaded and sampled as the parameters say. */
public class TextureProcessor extends DataProcessor<String, TextureProcessor.Decoded, TextureAsset, TextureParameters> {
    public final TextureReader reader;

    public TextureProcessor(TextureReader reader) {
        super((decoded, lookup) -> {
            TextureParameters params = decoded.params;
            // The libGDX Texture constructor uploads the decoded data, so the upload happens here
            // in the builder rather than in parse.
            Texture texture = new Texture(decoded.data);
            texture.setFilter(params.minFilter, params.magFilter);
            // The one wrap value is used for both the u and v axes.
            texture.setWrap(params.wrap, params.wrap);
            return new TextureAsset(decoded.request, texture);
        });
        this.reader = reader;
    }

    @Override
    public Decoded parse(LoadRequest<?> request) {
        TextureParameters params = (TextureParameters) request.params;
        // The mipmap choice is fixed here when the file is decoded; the builder does not read
        // genMipMaps again.
        TextureData data = reader.read(reader.resolve((String) request.input, params.internal), params.genMipMaps);
        return new Decoded(request, params, data);
    }

    /** The decoded file with what the texture is made for. */
    public static class Decoded {
        public final LoadRequest<?> request;
        public final TextureParameters params;
        public final TextureData data;

        public Decoded(LoadRequest<?> request, TextureParameters params, TextureData data) {
            this.request = request;
            this.params = params;
            this.data = data;
        }
    }
}
