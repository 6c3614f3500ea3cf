/*
 * An image node that loads an unchecked and a checked image in evaluate, using the fallback image
 * for either one that fails to load. It then sizes itself to, and draws, whichever image matches
 * the checked flag. layout and draw only read the images evaluate stored, so until evaluate has
 * run they leave the size unchanged and draw nothing.
 */
package skins;

import com.badlogic.gdx.graphics.Texture;

import asset.AssetLoader;
import node.LayoutNode;
import render.Canvas;
import texture.TextureRegion;
import ye.Asset;

/**
 * An image button of a layout tree that shows one image unchecked and another checked; the
 * fallback image stands in for one that could not be loaded.
 */
public class CheckableButton extends LayoutNode {
    public final Asset uncheckedAsset;
    public final Asset checkedAsset;
    public final Asset fallbackAsset;
    public boolean checked;
    private TextureRegion uncheckedImage;
    private TextureRegion checkedImage;

    public CheckableButton(LayoutNode parent, Asset uncheckedAsset, Asset checkedAsset, Asset fallbackAsset) {
        super(parent);
        this.uncheckedAsset = uncheckedAsset;
        this.checkedAsset = checkedAsset;
        this.fallbackAsset = fallbackAsset;
    }

    private static TextureRegion load(AssetLoader loader, Asset asset) {
        try {
            // Any runtime failure while loading becomes null, which evaluate treats as a missing
            // image.
            return loader.load(TextureRegion.class, new resources.Asset(asset.path, Texture.class, true));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Boolean evaluate(AssetLoader loader) {
        if (loader == null) {
            return Boolean.FALSE;
        }
        // The fallback is loaded even when both images load. If it fails too, a missing image
        // stays null.
        TextureRegion fallback = load(loader, fallbackAsset);
        uncheckedImage = load(loader, uncheckedAsset);
        checkedImage = load(loader, checkedAsset);
        if (uncheckedImage == null) {
            uncheckedImage = fallback;
        }
        if (checkedImage == null) {
            checkedImage = fallback;
        }
        // False when an image is still missing, for example when the checked image and the
        // fallback both failed.
        return uncheckedImage != null && checkedImage != null;
    }

    @Override
    public void layout() {
        // The size follows the current state's image, so after toggling checked a new layout is
        // needed to resize.
        TextureRegion image = checked ? checkedImage : uncheckedImage;
        if (image != null) {
            size.set(image.getWidth(), image.getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        TextureRegion image = checked ? checkedImage : uncheckedImage;
        if (!visible || image == null) {
            return;
        }
        canvas.setColor(1.0f, 1.0f, 1.0f, worldAlpha());
        canvas.drawTexture(image, worldX(), worldY(), size.x, size.y);
    }
}
