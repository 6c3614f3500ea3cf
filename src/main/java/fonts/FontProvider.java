package fonts;

/** Makes the fonts of the 2D layer from their parameters (GameContext registers one). */
@FunctionalInterface
public interface FontProvider {

    Font load(Font.FontParameters parameters);

    default Font getFont(Font.FontParameters parameters) {
        return load(parameters);
    }
}
