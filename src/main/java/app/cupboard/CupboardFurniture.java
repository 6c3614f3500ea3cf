/*
 * Wraps a parametric cupboard's config as a Furniture2 node: the config's name becomes the
 * furniture's name, and the config stays reachable for later reads.
 */
package app.cupboard;

import app.scene2.Model3DSettings;
import app.texture.TextureSource;
import furniture.Furniture2;

/** The furniture of a parametric cupboard, showing its config's model file. */
public class CupboardFurniture extends Furniture2 {
    public final CupboardConfig config;

    public CupboardFurniture(Furniture2 parent, CupboardConfig config, float depth, boolean locked,
                             Model3DSettings settings) {
        super(parent, config.name, depth, locked, settings);
        this.config = config;
        // A config without a source file sets no texture source here.
        if (config.source != null) {
            setTextureSource(TextureSource.load(config.source.getAbsolutePath(), null, false));
        }
    }
}
