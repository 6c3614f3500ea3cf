/*
 * Stacks children downward by first summing their heights and gaps, then stepping down from that
 * total so the last child ends at y 0.
 */
package skins;

import node.LayoutNode;

/** Stacks its children top down, left aligned, spacing apart. */
public class LabelSkin extends Skin {

    public LabelSkin(LayoutNode parent) {
        super(parent);
    }

    @Override
    protected void arrange() {
        float height = 0.0f;
        for (LayoutNode child : children) {
            height += child.size.y;
        }
        // With no children the gap count is 0 rather than -1.
        height += spacing * Math.max(0, children.size() - 1);
        float top = height;
        for (LayoutNode child : children) {
            top -= child.size.y;
            child.setPosition(0.0f, top);
            top -= spacing;
        }
    }
}
