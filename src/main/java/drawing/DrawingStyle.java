package drawing;

import com.badlogic.gdx.graphics.Color;

/** How a drawing tool's points and paths look. */
public abstract class DrawingStyle {

    /** Whether points are drawn filled or as outlines. */
    public enum ShapeType {
        FILLED_SHAPE,
        OUTLINED_SHAPE
    }

    /** The radius of a point, in pixels. */
    public abstract float getPointSize();

    public abstract Color getFillColor();

    public abstract ShapeType getShapeType();

    public abstract Color getOutlineColor();

    public abstract Color getLineColor();

    /** The width of the lines between points, in pixels. */
    public abstract float getLineWidth();
}
