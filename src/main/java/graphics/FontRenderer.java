package graphics;

import fonts.Font;

/** The font GameContext's FontProvider makes for each set of parameters (FontRenderer::new). */
public class FontRenderer extends Font {

    public FontRenderer(Font.FontParameters parameters) {
        super(parameters);
    }
}
