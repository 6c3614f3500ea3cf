package drawing;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

import canvas.CanvasContext;
import layers.DrawingLayer;
import layers.LayerConfig;
import layers.LayerGroup;
import layers.LayerRenderer;

/** A way of drawing on a surface: the layer it collects points in, how that layer is drawn, and what a finished path does. */
public abstract class DrawingTool {

    public abstract DrawingLayer createLayer(CanvasContext factory, LayerConfig conf, LayerGroup parent);

    public abstract LayerRenderer createRenderer(CanvasContext factory, LayerConfig conf);

    /** Called with the points of a path the user has finished. */
    public abstract void onPathCompleted(List<Vector2> points);

    /** Drops what the tool holds of the drawing in progress. */
    public abstract void reset();
}
