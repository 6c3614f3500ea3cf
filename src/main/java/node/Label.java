/*
 * A layout leaf that sizes itself to its measured text and draws the text in its own colour. That
 * colour is faded by the product of its own alpha and every ancestor's alpha.
 */
package node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import fonts.Font;
import render.Canvas;

/** One line of text of a layout tree, in a font and a colour (the font's at first). */
public class Label extends LayoutNode {
    public final Font font;
    public final Color color;
    public String text;

    public Label(LayoutNode parent, Font font, String text) {
        super(parent);
        this.font = font;
        this.color = new Color(font.color);
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void layout() {
        // Null text is measured as the empty string.
        Vector2 measured = font.measure(text == null ? "" : text);
        size.set(measured.x, measured.y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible || text == null) {
            return;
        }
        canvas.setColor(color.r, color.g, color.b, color.a * worldAlpha());
        // The text is placed at worldY plus the measured height; for example, worldY 10 with
        // height 12 draws at 22.
        canvas.drawText(font, text, worldX(), worldY() + size.y);
    }
}
