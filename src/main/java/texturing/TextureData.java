package texturing;

import assets.AssetRef;

/** A texture file set at run time in place of a default one. */
public class TextureData extends AssetRef {

    public TextureData(String path) {
        super(path);
    }
}
