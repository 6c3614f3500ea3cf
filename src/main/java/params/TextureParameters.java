package params;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

import java.util.EnumMap;

import materials.CubemapDef;
import textures.TextureAsset;

/** How a texture is read and sampled. */
public class TextureParameters extends AssetParameters<TextureAsset> {
    public TextureFilter minFilter = TextureFilter.Linear;
    public TextureFilter magFilter = TextureFilter.Linear;
    public TextureWrap wrap = TextureWrap.ClampToEdge;
    /** The file format, its extension ("png", "jpg", "ktx"...). */
    public String format;
    /** Whether the texture was asked for by a material. */
    public boolean fromMaterial;
    /** Whether the file is read from the application's internal files. */
    public boolean internal;
    public boolean genMipMaps;

    /** A cube map: the file of each face, resolved in basePath. */
    public static class CubemapParameters extends TextureParameters {
        public final EnumMap<CubemapDef.Face, String> faces = new EnumMap<>(CubemapDef.Face.class);

        public CubemapParameters(String basePath) {
            this.basePath = basePath;
        }
    }
}
