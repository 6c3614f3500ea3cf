package display;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import java.text.DecimalFormat;

import app.labels.LabelledComposedObj;
import app.text.TextStyle;
import bounds.ObjectModel;
import camera.Camera;
import dimensions.Dimension;
import dimensions.DimensionSet;
import furniture.Furniture2;
import presenters.DimensionPresenter;

/**
 * Base of the dimension displays: the labels its text style makes, which follow the measured box
 * on every update, and the presenter's life (shown, closing, released).
 */
public abstract class BaseDisplay extends SimpleObj implements DimensionPresenter, DimensionPresenter.View {

    /** Brings the display up to date for a viewport. */
    public interface Updater {
        void apply(Viewport viewport, BaseDisplay display);
    }

    public final TextStyle style;
    public final LabelledComposedObj labels;
    public final DecimalFormat format = new DecimalFormat();
    public final Updater updater = BaseDisplay::layoutLabels;
    public boolean closing;

    protected BaseDisplay(BasicObj parent, TextStyle style) {
        super(parent);
        this.style = style;
        this.labels = style.strategyFactory.create(style);
        format.setMaximumFractionDigits(2);
    }

    /** The measured box, in its own frame, with the transform placing it. */
    public abstract ObjectModel getDimensionData();

    /** Writes the three measures (x, y, z), each followed by the unit. */
    public void setLabel(Vector3 size, String unit) {
        labels.setTexts(format.format(size.x), format.format(size.y), format.format(size.z), " " + unit);
    }

    /** Places the labels along the edges of the measured box as the viewport's camera sees it. */
    private static void layoutLabels(Viewport viewport, BaseDisplay display) {
        ObjectModel data = display.getDimensionData();
        if (!data.isDefined()) {
            return;
        }
        display.labels.getMotion().setTransform(data.getTransform());
        display.labels.updateLayout(new Camera(viewport.getCamera()), new DimensionSet<>(Dimension.class, data));
    }

    /** Shows the size in the unit: the labels of the three measures. */
    public void displayValue(Vector3 size, String unit) {
        setLabel(size, unit);
    }

    public void showDimension(Vector3 size, String unit) {
        setLabel(size, unit);
    }

    @Override
    public Furniture2 getRoot() {
        return (Furniture2) getRootParent();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isVisible() {
        return getVisibility();
    }

    @Override
    public boolean isClosing() {
        return closing;
    }

    /** Drops the display: its labels and itself leave the scene. */
    @Override
    public void release() {
        closing = true;
        dispose();
        remove();
    }

    public void dispose() {
        labels.remove();
    }
}
