package skins;

import node.LayoutNode;

/** A group of a layout tree that places its children one after the other, spacing apart. */
public abstract class Skin extends LayoutNode {
    public float spacing;

    protected Skin(LayoutNode parent) {
        super(parent);
    }
}
