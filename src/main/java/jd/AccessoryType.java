/*
 * Lists the accessory actions, each with whether its button can stay checked and the images for
 * its unchecked and checked looks.
 */
package jd;

import ta.Assets;
import ye.Asset;

public enum AccessoryType {
    DELETE(false, Assets.load("acc_delete.png"), Assets.load("acc_delete_selected.png")),
    REPLACE(true, Assets.load("acc_replace.png"), Assets.load("acc_replace_selected.png")),
    SHADE(true, Assets.load("acc_color.png"), Assets.load("acc_color_selected.png")),
    ROTATE(false, Assets.load("acc_rotate.png"), Assets.load("acc_rotate_selected.png")),
    /**
     * FREE has no images and is the fallback selection; DELETE and ROTATE have selected images yet
     * are not checkable.
     */
    FREE(false, null, null);

    private final boolean checkable;
    private final Asset unchekedAsset;
    private final Asset checkedAsset;

    AccessoryType(final boolean checkable, final Asset unchekedAsset, final Asset checkedAsset) {
        this.checkable = checkable;
        this.unchekedAsset = unchekedAsset;
        this.checkedAsset = checkedAsset;
    }

    public Asset getCheckedAsset() {
        return this.checkedAsset;
    }

    public Asset getUnchekedAsset() {
        return this.unchekedAsset;
    }

    public boolean isCheckable() {
        return this.checkable;
    }
}
