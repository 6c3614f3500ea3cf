package widgets;

import node.LayoutNode;
import skins.CheckableButton;
import ye.Asset;

/** The checkable image button of a toggle: its up and selected images and the fallback one. */
public class ButtonModel extends CheckableButton {

    public ButtonModel(LayoutNode parent, Asset upImage, Asset selectedImage, Asset fallbackImage) {
        super(parent, upImage, selectedImage, fallbackImage);
    }
}
