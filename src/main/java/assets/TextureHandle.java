package assets;

import ye.Asset;

/** An image of the scene's interface, by file name, as the texture library hands it out. */
public class TextureHandle extends Asset {

    public TextureHandle(String path) {
        super(path);
    }
}
