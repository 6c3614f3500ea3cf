/*
 * Builds a non-selectable UI object that shows a texture quad pinned near the top-right corner of
 * the screen, and starts it hidden. The constructor adds the texture state as a component, then
 * looks up the layout component to place the quad. It also registers a dispatcher on the scene's
 * listeners and subscribes to view-resize signals. On each resize, reposition places the quad
 * again. remove() undoes the resize subscription, so callers must remove the label rather than
 * drop it.
 */
package app.scene6;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import app.DeviceInfo2;

import app.scene5.RenderSignals;

import app.util2.AppHelpers;

import com.badlogic.gdx.math.Rectangle;

import layout.ComponentTypes;
import layout.LayoutComponent;

import platform.AppConfig;

import scene.Scene;

import furniture.CallbackDispatcher;

import observe.Observable;

import params.TextureParameters;

import ui.TextureQuad;

import ecs.ServiceLocator;

import resources.TextureHandle;

/**
 * This object shows a texture at the top right of the screen.
 */
public class ComponentLabel
extends SimpleObj {

    /**
     * Describes the properties of a ComponentLabel.
     */
    public static class Config {

        /**
         * Resource path to the texture asset.
         */
        public final String fontPath;

        /**
         * Scale of the texture quad.
         */
        public final int fontSize;

        /**
         * Both values are stored as given, with no validation: fontPath is the texture path passed
         * to TextureHandle.create, and fontSize becomes the quad scale.
         */
        public Config(
            final String fontPath,
            final int fontSize
        ) {
            this.fontPath = fontPath;
            this.fontSize = fontSize;
        }
    }

    public final Config config;
    /**
     * Kept in a field so that remove() can unsubscribe the same instance that the constructor
     * subscribed.
     */
    public final Observable.Observer<Rectangle> sizeListener = (frame) -> reposition(frame);

    public ComponentLabel(
        final BasicObj parentObj,
        final Config config
    ) {
        super(null);
        this.config = config;
        final AppConfig settings = AppHelpers.getSettings();
        setSelectable(false);

        // build component.
        final TextureParameters parameters = new TextureParameters();
        // Mipmaps are not generated, so the texture is sampled only at its base level.
        parameters.genMipMaps = false;
        final TextureHandle text = TextureHandle.create(
            this.config.fontPath,
            parameters,
            true
        );
        final TextureQuad.TextureQuadState state
            = new TextureQuad.TextureQuadState(text);
        // The integer size is used directly as the quad's scale factor.
        state.scale = this.config.fontSize;

        // The state must be added first, because the layout lookup below only finds a component
        // that has already been attached.
        ServiceLocator.addComponent(this, state);
        // build layout
        final LayoutComponent textQuadUI = (LayoutComponent) getComponent(ComponentTypes.LAYOUT);
        // If there is no layout component, positioning and the initial hiding are both skipped.
        if (textQuadUI != null) {
            // The x position is screen width minus frame width minus 5, and y is 5. For example, a
            // 1080-wide screen and a 200-wide frame give x = 875. The cast assumes the settings
            // object is a DeviceInfo2.
            final Rectangle frameSize = textQuadUI.getFrame();
            // 5px margin on top right
            textQuadUI.moveTo(
                ((DeviceInfo2) settings).screenWidth() - frameSize.width - 5,
                5
            );
        }

        setLabelVisible(false);

        // Visibility listener.
        final Scene scene = (Scene) ServiceLocator.get(Scene.TYPE);
        // Adds a dispatcher built from this object and 9 to the scene's listener list.
        scene.listeners.add(new CallbackDispatcher(this, 9));

        // This subscription is removed in remove(); without that step, resize signals would keep
        // reaching a removed label.
        RenderSignals.viewResized.subscribe(sizeListener);
    }

    /**
     * Uses the resized frame's width instead of the stored screen width. For example, a frame 800
     * wide and a quad 120 wide give x = 675, y = 5.
     */
    public void reposition(final Rectangle frame) {
        // build layout
        final LayoutComponent textQuadUI = (LayoutComponent) getComponent(ComponentTypes.LAYOUT);
        if (textQuadUI != null) {
            final Rectangle frameSize = textQuadUI.getFrame();
            // 5px margin on top right
            textQuadUI.moveTo(
                frame.width - frameSize.width - 5,
                5
            );
        }
    }

    @Override
    public void remove() {
        super.remove();
        // The base removal runs first, and then the resize listener is detached.
        RenderSignals.viewResized.unsubscribe(sizeListener);
    }

    /**
     * Only sets the layout component's visible flag; the call does nothing when no layout
     * component is attached.
     */
    public void setLabelVisible(final boolean isVisible) {
        final LayoutComponent textQuadUI = (LayoutComponent) getComponent(ComponentTypes.LAYOUT);
        if (textQuadUI != null) {
            if (isVisible) {
                textQuadUI.visible = true;
            } else {
                textQuadUI.visible = false;
            }
        }
    }
}
