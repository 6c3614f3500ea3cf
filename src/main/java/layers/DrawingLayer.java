package layers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import canvas.CanvasContext;

/** A layer the user draws paths on, point by point; subclasses hear of each added or moved point. */
public abstract class DrawingLayer {
    public final CanvasContext surface;
    public final LayerConfig config;
    public final LayerGroup parent;
    /** The points of each path, by path index, in surface pixels. */
    public final Array<Array<Vector2>> paths = new Array<>();

    public DrawingLayer(CanvasContext surface, LayerConfig config, LayerGroup parent) {
        this.surface = surface;
        this.config = config;
        this.parent = parent;
        if (parent != null) {
            parent.layers.add(this);
        }
    }

    /** Appends a point to the path, making the paths up to it when they do not exist yet. */
    public void addPoint(int path, Vector2 point) {
        while (paths.size <= path) {
            paths.add(new Array<>());
        }
        paths.get(path).add(new Vector2(point));
        onPointAdded(path, point);
    }

    /** Moves the last point of the path. */
    public void moveLastPoint(int path, Vector2 point) {
        Array<Vector2> points = paths.get(path);
        points.peek().set(point);
        onPointMoved(path, point);
    }

    public abstract void onPointAdded(int path, Vector2 pts);

    public abstract void onPointMoved(int path, Vector2 pts);
}
