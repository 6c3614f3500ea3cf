/*
 * Base for renderers drawing a given layer on a canvas context with the style config shared with
 * it.
 */
package layers;

import canvas.CanvasContext;

/** Draws a drawing layer on its surface. */
public abstract class LayerRenderer {
    public final CanvasContext context;
    public final LayerConfig config;

    public LayerRenderer(CanvasContext context, LayerConfig config) {
        this.context = context;
        this.config = config;
    }

    public abstract void render(DrawingLayer layer);
}
