package layers;

import drawing.DrawingStyle;

/** What a drawing layer and its renderer share: the style they draw with. */
public class LayerConfig {
    public final DrawingStyle style;

    public LayerConfig(DrawingStyle style) {
        this.style = style;
    }
}
