package shades;

import resources.Asset;

/** A shade whose asset is a texture. */
public class TextureHandle extends Shade {

    public TextureHandle(String name, Asset asset) {
        super(name, asset);
    }
}
