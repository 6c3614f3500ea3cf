/*
 * Draws three text labels over the edges of a 3D object, each one centred on the on-screen
 * midpoint of an edge. updateLayout takes the first three edges from the dimension set and places
 * one label per edge. setTexts fills the labels, and setValues fades all three together through
 * their shared font.
 */
package app.labels;

import bounds.ObjectModel;
import camera.Camera;
import collection.ItemList;
import dimensions.DimensionSet;
import fonts.Font;
import layout.Rect;
import layout.ComponentTypes;
import layout.LayoutComponent;
import screen.ScreenComponent;
import vectors.Vector32;

public final class LabelArrayObj
extends LabelledComposedObj {
    /**
     * Static scratch vector shared by every instance; positionLabel overwrites it on each call.
     */
    public static final Vector32 v = new Vector32(0.0f);
    public final LabelledComposedObj.LabelText[] labels = new LabelledComposedObj.LabelText[3];
    /**
     * Created with font.cpy() and shared by all three labels, so an opacity change here applies to
     * each of them.
     */
    public final Font transform;

    public LabelArrayObj(Font font) {
        super(null);
        this.transform = font.cpy();
        int index = 0;
        while (index < this.labels.length) {
            this.labels[index] = new LabelledComposedObj.LabelText(this, "", this.transform);
            ++index;
        }
    }

    // Centres the label horizontally on the projected midpoint of the edge
    public final void positionLabel(Camera camera, ObjectModel.Part part, int index) {
        if (part != null) {
            // The part's points are transformed in place by the object matrix, so passing the same
            // part again would transform it twice.
            part.start.multiply(this.getMatrix());
            part.end.multiply(this.getMatrix());
            v.set(part.start);
            Vector32 halfEdge = new Vector32(part.end);
            halfEdge.subtract(part.start);
            halfEdge.scale(0.5f);
            // Example: start (0,0,0) and end (2,4,0) give a half edge of (1,2,0) and a midpoint of
            // (1,2,0).
            v.add(halfEdge);
            Vector32 projected = camera.project(v);
            Rect bounds = this.labels[index].bounds();
            ScreenComponent screenComponent = this.labels[index];
            // A projected x of 100 with a label 40 wide puts the label's left edge at 80.
            float x = projected.x;
            float width = bounds.width;
            float y = projected.y;
            ((LayoutComponent)screenComponent.getComponent(ComponentTypes.LAYOUT)).setPosition(x - width * 0.5f, y);
        }
    }

    @Override
    public void setTexts(String first, String second, String third, String suffix) {
        this.labels[0].text.setText(first + suffix);
        this.labels[1].text.setText(second + suffix);
        this.labels[2].text.setText(third + suffix);
    }

    @Override
    public void setValues(float[] values) {
        // Only values[0] is read; it becomes the tween progress and the font opacity.
        this.progress = values[0];
        this.transform.setOpacity(values[0]);
    }

    @Override
    public void updateLayout(Camera camera, DimensionSet dimensions) {
        ItemList<ObjectModel.Part> edges = dimensions.edges(camera);
        this.positionLabel(camera, edges.get(0), 0);
        this.positionLabel(camera, edges.get(1), 1);
        this.positionLabel(camera, edges.get(2), 2);
    }
}
