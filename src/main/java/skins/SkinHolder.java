package skins;

import com.badlogic.gdx.graphics.Color;

import node.LayoutNode;
import render.Canvas;

/**
 * A panel of a layout tree: its children keep the places they are given, with a margin of spacing
 * around them; the panel is at most maxWidth wide (0: no limit) and may show a background behind them.
 */
public class SkinHolder extends LayoutNode {

    /** The panel's background: a colour and an alpha (0 shows none). */
    public static final class Background {
        public final Color color = new Color(0.0f, 0.0f, 0.0f, 1.0f);
        public float alpha;

        public void setColor(color.RgbaColor rgba) {
            color.set(rgba.red, rgba.green, rgba.blue, rgba.alpha);
        }
    }

    public final Background background = new Background();
    public float spacing;
    public float maxWidth;

    public SkinHolder(LayoutNode parent) {
        super(parent);
    }

    @Override
    public void layout() {
        super.layout();
        size.add(2.0f * spacing, 2.0f * spacing);
        if (maxWidth > 0.0f && size.x > maxWidth) {
            size.x = maxWidth;
        }
    }

    @Override
    public void drawBackground(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (background.alpha > 0.0f) {
            canvas.setColor(background.color.r, background.color.g, background.color.b, background.alpha * worldAlpha());
            canvas.fillRect(worldX() - spacing, worldY() - spacing, size.x, size.y);
        }
        super.drawBackground(canvas);
    }
}
