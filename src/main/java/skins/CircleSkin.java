package skins;

import com.badlogic.gdx.math.MathUtils;

import node.LayoutNode;

/** Puts its children on a quarter-circle arc, from the top to the right, radius from the centre. */
public class CircleSkin extends Skin {
    public float radius = 120.0f;

    public CircleSkin(LayoutNode parent) {
        super(parent);
    }

    @Override
    protected void arrange() {
        int count = children.size();
        for (int i = 0; i < count; i++) {
            float angle = count == 1 ? 45.0f : 90.0f - 90.0f * i / (count - 1);
            LayoutNode child = children.get(i);
            child.setPosition(radius * MathUtils.cosDeg(angle), radius * MathUtils.sinDeg(angle));
        }
    }
}
