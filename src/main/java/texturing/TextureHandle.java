package texturing;

import assets.AssetRef;

/** A texture file the overlays draw, loaded when a component first needs it. */
public class TextureHandle extends AssetRef {

    public TextureHandle(String path) {
        super(path);
    }
}
