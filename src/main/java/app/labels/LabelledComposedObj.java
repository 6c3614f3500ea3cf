/*
 * Base for label overlays on a composed 3D object. Subclasses supply setTexts and updateLayout,
 * and the base stores a single float, progress, that a tween reads through getValues and writes
 * through setValues. The object reports an empty bounding box and empty hulls, each a new instance
 * per call. LabelText is the text widget that subclasses place, and it registers a text-renderer
 * callback when it is created.
 */
package app.labels;

import app.animation.TweenHost.FloatArrayTarget;
import bounds.Hull;
import bounds.ObjectModel;
import camera.Camera;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;
import dimensions.DimensionSet;
import fonts.Font;
import layout.ComponentTypes;
import app.measure.AssetHandler;
import render3d.Renderer3D;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import app.text.TextRenderer;
import widgets.TextWidget;

import java.util.Iterator;

public abstract class LabelledComposedObj
extends ComposedObj
implements FloatArrayTarget {
    /**
     * getValues copies it into values[0], the only slot the tween uses.
     */
    public float progress;

    public LabelledComposedObj(BasicObj basicObj) {
        super(null);
        // Every child matched by AssetHandler.SIMPLE_OBJ_FILTER gets a text-renderer callback registered.
        Iterator iterator = this.filter(AssetHandler.SIMPLE_OBJ_FILTER).iterator();
        while (iterator.hasNext()) {
            ServiceLocator.register((SimpleObj)iterator.next(), new Screen.Callback(TextRenderer.componentId));
        }
    }

    private static boolean isSimpleObj(BasicObj basicObj) {
        return basicObj instanceof SimpleObj;
    }

    public abstract void setTexts(String first, String second, String third, String suffix);

    public abstract void updateLayout(Camera camera, DimensionSet dimensions);

    @Override
    public void getValues(float[] values) {
        values[0] = this.progress;
    }

    @Override
    public ObjectModel getObjectBoundingBox() {
        return new ObjectModel();
    }

    @Override
    public Hull getObjectHull() {
        return new Hull();
    }

    @Override
    public Hull getWorldHull() {
        return new Hull();
    }

    /**
     * Public entry for the instanceof SimpleObj check.
     */
    public static boolean isSimple(BasicObj basicObj) {
        return LabelledComposedObj.isSimpleObj(basicObj);
    }

    public final class LabelText
    extends TextWidget {
        public LabelText(BasicObj basicObj, String text, Font font) {
            super(basicObj, text, font);
            ServiceLocator.register(this, new Screen.Callback(TextRenderer.componentId));
        }

        @Override
        public void addNewComponent(ScreenEvent screenEvent) {
            super.addNewComponent(screenEvent);
            // After the base handling, events for the 3D renderer and layout component types are
            // disabled; other types stay as the base left them.
            if (screenEvent.type() == Renderer3D.componentId || screenEvent.type() == ComponentTypes.LAYOUT) {
                screenEvent.disable();
            }
        }

        /**
         * Empty, so hide and show leave the label as it is.
         */
        @Override
        public void hide() {
        }

        @Override
        public void show() {
        }
    }
}
