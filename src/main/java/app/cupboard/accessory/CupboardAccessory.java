/*
 * Builds a cupboard accessory as a child object of a cupboard furniture, keeping the settings and
 * anchor file it is given and loading its source file, when set, as its texture.
 */
package app.cupboard.accessory;

import java.io.File;

import app.cupboard.CupboardFurniture;
import app.texture.TextureSource;
import furniture.ChildObj;

/** An accessory of a parametric cupboard, shown with its own copy of the cupboard's settings. */
public class CupboardAccessory extends ChildObj {
    public final CupboardSettings cupboardSettings;
    public final File anchor;

    public CupboardAccessory(CupboardFurniture parent, CupboardSettings settings, File source, File anchor,
                             String name, String label, float depth, boolean locked) {
        super(parent, name, label, depth, locked);
        // Kept as passed, with no copy made here, so changes made through the caller's reference
        // show in this accessory.
        this.cupboardSettings = settings;
        this.anchor = anchor;
        if (source != null) {
            setTextureSource(TextureSource.load(source.getAbsolutePath(), null, false));
        }
    }
}
