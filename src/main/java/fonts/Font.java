package fonts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

/**
 * A text font of the scene's 2D layer: the parameters it was made from (file, size, colours) and
 * its opacity. Glyphs are drawn by a libGDX BitmapFont made on first use and scaled to the size.
 */
public class Font implements Disposable {

    /** What a font is made from: the font file, the pixel size, the text colour and its effects. */
    public static class FontParameters {
        public final String path;
        public int size;
        public final Color color;
        public float borderWidth;
        public Color borderColor;
        public boolean borderStraight;
        public float shadowOffset;
        public Color shadowColor;

        public FontParameters(String path, int size, Color color) {
            this.path = path;
            this.size = size;
            this.color = new Color(color);
        }

        public static FontParameters create(String path, int size, Color color) {
            return new FontParameters(path, size, color);
        }

        public static FontParameters basic(String path, int size, Color color) {
            return create(path, size, color);
        }

        public static FontParameters createWithBorder(String path, int size, Color color, float borderWidth, Color borderColor, boolean straight) {
            FontParameters parameters = new FontParameters(path, size, color);
            parameters.borderWidth = borderWidth;
            parameters.borderColor = new Color(borderColor);
            parameters.borderStraight = straight;
            return parameters;
        }

        public static FontParameters withShadow(String path, int size, Color shadowColor, float shadowOffset, Color color, boolean straight) {
            FontParameters parameters = new FontParameters(path, size, color);
            parameters.shadowColor = new Color(shadowColor);
            parameters.shadowOffset = shadowOffset;
            parameters.borderStraight = straight;
            return parameters;
        }
    }

    /** Size of the glyphs of libGDX's built-in font, which scaled gives the parameters' size. */
    private static final float BASE_SIZE = 15.0f;

    public final FontParameters parameters;
    public final Color color;
    public final Color shadowColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
    public float opacity = 1.0f;
    private BitmapFont bitmapFont;
    private final GlyphLayout layout = new GlyphLayout();

    public Font(FontParameters parameters) {
        this.parameters = parameters;
        this.color = new Color(parameters.color);
        if (parameters.shadowColor != null) {
            this.shadowColor.set(parameters.shadowColor);
        }
    }

    /** A font of the same parameters, colours and opacity whose changes leave this one as it is. */
    public Font cpy() {
        Font copy = new Font(parameters);
        copy.color.set(color);
        copy.shadowColor.set(shadowColor);
        copy.opacity = opacity;
        return copy;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setShadowColor(color.RgbaColor shadow) {
        shadowColor.set(shadow.red, shadow.green, shadow.blue, shadow.alpha);
    }

    public BitmapFont bitmapFont() {
        if (bitmapFont == null) {
            bitmapFont = new BitmapFont();
            bitmapFont.getData().setScale(parameters.size / BASE_SIZE);
        }
        return bitmapFont;
    }

    /** Width and height the text takes in this font. */
    public Vector2 measure(CharSequence text) {
        layout.setText(bitmapFont(), text);
        return new Vector2(layout.width, layout.height);
    }

    /**
     * Draws the text in the colour (faded by the font's opacity) with its top left corner at
     * (x, y), the shadow first when there is one.
     */
    public void draw(Batch batch, CharSequence text, float x, float y, Color textColor) {
        float alpha = textColor.a;
        BitmapFont font = bitmapFont();
        if (shadowColor.a > 0.0f) {
            float offset = parameters.shadowOffset == 0.0f ? 1.0f : parameters.shadowOffset;
            font.setColor(shadowColor.r, shadowColor.g, shadowColor.b, shadowColor.a * opacity * alpha);
            font.draw(batch, text, x + offset, y - offset);
        }
        font.setColor(textColor.r, textColor.g, textColor.b, opacity * alpha);
        font.draw(batch, text, x, y);
    }

    @Override
    public void dispose() {
        if (bitmapFont != null) {
            bitmapFont.dispose();
            bitmapFont = null;
        }
    }
}
