package app.cupboard;

import java.io.File;

import app.cupboard.accessory.CupboardSettings;

/** A parametric cupboard: where it stands, its front's size, its model and anchor files and mask. */
public class CupboardConfig {
    public final float originX;
    public final float originY;
    public final float originZ;
    public final float sizeX;
    public final float sizeY;
    public final String name;
    public final File source;
    public final String mask;
    public final File anchor;
    /** What the cupboard shows; its accessories start from a copy of it. */
    public final CupboardSettings settings = new CupboardSettings();

    public CupboardConfig(float originX, float originY, float originZ, float sizeX, float sizeY,
                          String name, File source, String mask, File anchor) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.name = name;
        this.source = source;
        this.mask = mask;
        this.anchor = anchor;
        settings.layout.set(originX, originY, sizeX, sizeY);
        settings.innerLayout.set(settings.layout);
        settings.applyMask(mask);
    }
}
