/*
 * Places three labels around a 3D object, each near the on-screen midpoint of an edge and pushed
 * outward from the projected centre of the dimension box. updateLayout projects the box centre
 * once and passes it to positionLabel for the first three edges. setTexts fills the labels, and
 * setValues applies the tween value as the alpha of all three. All labels share the font passed
 * in, which remove disposes.
 */
package app.labels;

import bounds.ObjectModel;
import camera.Camera;
import collection.ItemList;
import colors.RgbaColor;
import dimensions.DimensionSet;
import fonts.Font;
import frames.FrameData;
import layout.Rect;
import layout.ComponentTypes;
import layout.LayoutComponent;
import vectors.Vector32;

public final class TripleLabelObj
extends LabelledComposedObj {
    public final LabelText firstLabel;
    /**
     * Used by all three labels and disposed by remove, so it belongs to this object once passed
     * in.
     */
    public final Font material;
    public final LabelText secondLabel;
    public final LabelText thirdLabel;

    public TripleLabelObj(Font font, RgbaColor rgbaColor) {
        super(null);
        this.material = font;
        this.firstLabel = new LabelText(this, "", font);
        this.firstLabel.setAlpha(1.0f);
        this.firstLabel.text.color.set(rgbaColor);
        this.secondLabel = new LabelText(this, "", font);
        this.secondLabel.setAlpha(1.0f);
        this.secondLabel.text.color.set(rgbaColor);
        this.thirdLabel = new LabelText(this, "", font);
        this.thirdLabel.setAlpha(1.0f);
        this.thirdLabel.text.color.set(rgbaColor);
    }

    // Places the label at the projected midpoint of the edge, pushed 40 units away from the centre
    public final void positionLabel(Camera camera, FrameData center, ObjectModel.Part part, LabelText labelText) {
        // A null part leaves the label where it was.
        if (part != null) {
            // The part's points are transformed in place by the object matrix.
            part.start.multiply(this.getMatrix());
            part.end.multiply(this.getMatrix());
            FrameData position = new FrameData();
            FrameData offset = new FrameData();
            Vector32 midpoint = new Vector32(0.0f);
            midpoint.set(part.start);
            midpoint.add(part.end);
            midpoint.scale(0.5f);
            midpoint.set(camera.project(midpoint));
            float midX = midpoint.x;
            float midY = midpoint.y;
            position.x = midX;
            position.y = midY;
            Rect bounds = labelText.bounds();
            bounds.x = position.x;
            bounds.y = position.y - bounds.height;
            offset.set(position);
            offset.subtract(center);
            float length = offset.length();
            // A zero length, when the midpoint falls on the centre, skips normalising, so the
            // offset stays zero and the label sits on the midpoint.
            if (length != 0.0f) {
                float normalX = offset.x / length;
                float normalY = offset.y / length;
                offset.x = normalX;
                offset.y = normalY;
            }
            // Example: midpoint (100,50) and centre (70,50) give an offset of (30,0), then a unit
            // of (1,0), then (40,0), placing the label at (140,50).
            offset.scale(40.0f);
            Float axisX = Float.valueOf(1.0f);
            Float axisY = Float.valueOf(0.0f);
            // A label on the left side is shifted by its own width
            if (offset.dot(axisX, axisY) < 0.0f) {
                float shiftedX = offset.x - bounds.width;
                float shiftedY = offset.y;
                offset.x = shiftedX;
                offset.y = shiftedY;
            }
            position.add(offset);
            float labelX = position.x;
            float labelY = position.y;
            ((LayoutComponent)labelText.getComponent(ComponentTypes.LAYOUT)).setPosition(labelX, labelY);
        }
    }

    @Override
    public void remove() {
        // The base removal runs before the shared font is disposed.
        super.remove();
        this.material.dispose();
    }

    @Override
    public void setTexts(String first, String second, String third, String suffix) {
        this.firstLabel.text.setText(first + suffix);
        this.secondLabel.text.setText(second + suffix);
        this.thirdLabel.text.setText(third + suffix);
    }

    @Override
    public void setValues(float[] values) {
        // Only values[0] is read.
        this.progress = values[0];
        this.firstLabel.setAlpha(values[0]);
        this.secondLabel.setAlpha(values[0]);
        this.thirdLabel.setAlpha(values[0]);
    }

    @Override
    public void updateLayout(Camera camera, DimensionSet dimensions) {
        // The centre is projected with the same camera as the edges, so the offsets are measured
        // in the same screen space.
        Vector32 projectedCenter = camera.project(dimensions.box().center());
        FrameData center = new FrameData(projectedCenter.x, projectedCenter.y);
        ItemList<ObjectModel.Part> edges = dimensions.edges(camera);
        this.positionLabel(camera, center, edges.get(0), this.firstLabel);
        this.positionLabel(camera, center, edges.get(1), this.secondLabel);
        this.positionLabel(camera, center, edges.get(2), this.thirdLabel);
    }
}
