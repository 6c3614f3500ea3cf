package materials;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

/** A texture reference that also says how the texture is sampled and its file format. */
public class TextureSettings extends TextureRef {
    public TextureFilter minFilter;
    public TextureFilter magFilter;
    public TextureWrap wrap;
    public String format;

    public TextureSettings(String path, TextureFilter minFilter, TextureFilter magFilter, TextureWrap wrap, String format) {
        super(path);
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrap = wrap;
        this.format = format;
    }
}
