/*
 * Draws the most recent maxPaths paths of a layer with one ShapeRenderer in two batches. The
 * filled batch draws each segment as a rectLine, and for the filled style it adds filled circles
 * at every point. The line batch then outlines every point. drawPoints is shared by both batches
 * and draws into whichever shape type the caller has begun.
 */
package renderers;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import canvas.CanvasContext;
import drawing.DrawingStyle;
import layers.DrawingLayer;
import layers.LayerConfig;
import layers.LayerRenderer;

/** Draws a layer's last paths: lines between successive points, then the points, in the layer's style. */
public class PathRenderer extends LayerRenderer {
    /** How many of the layer's paths are drawn, the most recent ones. */
    public final int maxPaths;

    public PathRenderer(CanvasContext context, LayerConfig config, int maxPaths) {
        super(context, config);
        this.maxPaths = maxPaths;
    }

    @Override
    public void render(DrawingLayer layer) {
        DrawingStyle style = config.style;
        ShapeRenderer shapes = context.shapes;
        // For 10 paths and maxPaths 3, first is 7, so paths 7 to 9 are drawn. With fewer paths
        // than maxPaths, first is 0 and all are drawn, and a maxPaths of 0 or less draws none.
        int first = Math.max(0, layer.paths.size - maxPaths);
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(style.getLineColor());
        for (int p = first; p < layer.paths.size; p++) {
            Array<Vector2> points = layer.paths.get(p);
            // Segments join point i-1 to point i, so a one-point path draws no line but still gets
            // its circles.
            for (int i = 1; i < points.size; i++) {
                Vector2 a = points.get(i - 1);
                Vector2 b = points.get(i);
                shapes.rectLine(a, b, style.getLineWidth());
            }
        }
        // The filled circles come after the lines, so they cover the line ends. The outline needs
        // a separate end and begin because the shape type changes.
        if (style.getShapeType() == DrawingStyle.ShapeType.FILLED_SHAPE) {
            shapes.setColor(style.getFillColor());
            drawPoints(layer, first, style.getPointSize());
        }
        shapes.end();
        shapes.begin(ShapeRenderer.ShapeType.Line);
        shapes.setColor(style.getOutlineColor());
        drawPoints(layer, first, style.getPointSize());
        shapes.end();
    }

    /**
     * The caller must already have begun context.shapes. The same radius is used for the fill and
     * the outline, so they line up.
     */
    private void drawPoints(DrawingLayer layer, int first, float radius) {
        for (int p = first; p < layer.paths.size; p++) {
            for (Vector2 point : layer.paths.get(p)) {
                context.shapes.circle(point.x, point.y, radius);
            }
        }
    }
}
