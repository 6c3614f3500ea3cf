/*
 * Registers a 2D layout kind whose state holds a plate's size, placement and color; its factory
 * turns each state into a Plate, which projects the plate's four corners through the scene camera
 * and joins them into a closed outline.
 */
package arrow;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import color.RgbaColor;
import layout.ComponentTypes;
import layout.LayoutComponent;
import render.Canvas;
import render.DrawContext;

/** Asks the 2D layer to outline a plate of the given width and depth, placed by the transform. */
public class ArrowSpec extends ComponentTypes.State {

    /**
     * Runs once at class load; super(kind) ties every ArrowSpec to this factory.
     */
    public static final long kind = LayoutComponent.register("DimensionPlate", (source, state) -> new Plate((ArrowSpec) state));

    public final float width;
    public final float depth;
    public final Matrix4 transform;
    public final RgbaColor color;

    public ArrowSpec(float width, float depth, Matrix4 transform, RgbaColor color) {
        super(kind);
        this.width = width;
        this.depth = depth;
        // Copied, so later changes to the caller's matrix don't move the plate.
        this.transform = new Matrix4(transform);
        this.color = color;
    }

    /** The element outlining the plate as the scene's camera sees it. */
    public static class Plate extends LayoutComponent<ArrowSpec> {
        public final ArrowSpec spec;

        public Plate(ArrowSpec spec) {
            this.spec = spec;
        }

        @Override
        public void draw(DrawContext context, Canvas canvas) {
            if (context.camera == null) {
                return;
            }
            Vector3[] corners = {
                    new Vector3(0.0f, 0.0f, 0.0f), new Vector3(spec.width, 0.0f, 0.0f),
                    new Vector3(spec.width, 0.0f, spec.depth), new Vector3(0.0f, 0.0f, spec.depth)};
            for (Vector3 corner : corners) {
                // Turns each corner, in place, into world and then screen coordinates, which the
                // lines below read.
                context.camera.project(corner.mul(spec.transform));
            }
            canvas.setColor(spec.color.red, spec.color.green, spec.color.blue, spec.color.alpha);
            for (int i = 0; i < corners.length; i++) {
                Vector3 from = corners[i];
                // The modulo closes the outline: with four corners, i 3 joins corner 3 back to
                // corner 0.
                Vector3 to = corners[(i + 1) % corners.length];
                canvas.drawLine(from.x, from.y, to.x, to.y);
            }
        }
    }
}
