package skins;

import node.LayoutNode;

/** Puts its children in a row from left to right, spacing apart. */
public class HorizontalSkin extends Skin {

    public HorizontalSkin(LayoutNode parent) {
        super(parent);
    }

    @Override
    protected void arrange() {
        float left = 0.0f;
        for (LayoutNode child : children) {
            child.setPosition(left, 0.0f);
            left += child.size.x + spacing;
        }
    }
}
