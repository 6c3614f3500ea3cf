/*
 * Kinds of point-of-interest marker, each pairing a texture loaded when the enum initializes with
 * a front and a back colour. INFO and ADD load the same texture file and differ in back colour.
 * Every kind except INFO uses white on black.
 */
package app.config;

import textures.TextureLoader;

import colors.ColorPreset;
import colors.RgbaColor;

import texturing.TextureData;
import texturing.TextureHandle;

public enum PoiType {
    SELECTED(TextureLoader.load("poi_selected.png"), ColorPreset.WHITE.toColor(), ColorPreset.BLACK.toColor()),
    SELECTED_MODULAR(TextureLoader.load("poi_selected_modular.png"), ColorPreset.WHITE.toColor(), ColorPreset.BLACK.toColor()),
    /**
     * Back colour given as RGBA components in the 0 to 1 range, with full alpha.
     */
    INFO(TextureLoader.load("poic_add.png"), ColorPreset.WHITE.toColor(), new RgbaColor(Float.valueOf(0.156f), Float.valueOf(0.403f), Float.valueOf(0.188f), Float.valueOf(1.0f))),
    ADD(TextureLoader.load("poic_add.png"), ColorPreset.WHITE.toColor(), ColorPreset.BLACK.toColor()),
    ADD_MODULAR(TextureLoader.load("poic_add_modular.png"), ColorPreset.WHITE.toColor(), ColorPreset.BLACK.toColor()),
    ACCESSORY_CONFIG(TextureLoader.load("poic_config.png"), ColorPreset.WHITE.toColor(), ColorPreset.BLACK.toColor()),
    SHADE(TextureLoader.load("poic_color.png"), ColorPreset.WHITE.toColor(), ColorPreset.BLACK.toColor());
    
    public final TextureHandle defaultTexture;
    public final RgbaColor front;
    public final RgbaColor back;
    /**
     * Starts null on every constant and is mutable, so a value set here is seen by every use of
     * that constant.
     */
    public TextureData customTexture = null;

    PoiType(TextureHandle defaultTexture, RgbaColor front, RgbaColor back) {
        this.defaultTexture = defaultTexture;
        this.front = front;
        this.back = back;
    }
}
