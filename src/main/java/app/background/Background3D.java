/*
 * Draws a full-screen quad coloured as a vertical gradient from keyA at the top to keyB at the
 * bottom, both read from a shared settings singleton. Each instance registers itself with that
 * singleton in its constructor, and accept rebuilds the quad whenever the settings notify their
 * observers. createView builds the entity lazily from the screen size, endFrame destroys it, and
 * setViewport rebuilds it only when one exists.
 */
package app.background;

import app.util2.AppHelpers;
import blueprints.ModelBlueprint;
import collection.ItemList;
import definitions.ModelDefinition;
import app.DeviceInfo2;
import entities.SceneEntity;
import ecs.ServiceLocator;
import meshes.MeshPart;
import meshes.QuadMesh;
import observe.Observable;
import color.RgbaColor;
import render.ViewSetup;
import render3d.Renderer3D;
import render3d.Representation3D;
import shader.BackgroundPass;
import vectors.Vector32;

public class Background3D extends ViewSetup implements Observable.Observer {

    /**
     * Shader option that selects the BACKGROUND3D shader type; it is shared by all instances.
     */
    public static final BackgroundPass.BackgroundOption BACKGROUND3D_OPTION =
            new BackgroundPass.BackgroundOption(BackgroundPass.BackgroundShaderType.BACKGROUND3D_SHADER);
    public SceneEntity view;

    public Background3D() {
        // Registration happens in the constructor, so every Background3D created is notified of
        // settings changes.
        Background3DSettings.SettingsHolder.getInstance().changeListeners.add(this);
    }

    @Override
    public void endFrame() {
        if (null != view) {
            ServiceLocator.destroy(view);
            view = null;
        }
    }

    @Override
    public void createView() {
        // Lazy: an existing view is kept until endFrame clears it.
        if (null == view) {
            final DeviceInfo2 properties = (DeviceInfo2) AppHelpers.getSettings();
            final float width = properties.screenWidth();
            final float height = properties.screenHeight();
            final RgbaColor keyA = Background3DSettings.SettingsHolder.getInstance().keyA;
            final RgbaColor keyB = Background3DSettings.SettingsHolder.getInstance().keyB;
            final QuadMesh parts = new QuadMesh();
            parts.flipped = false;
            // Corners run counter-clockwise from top-right in screen units centred on the origin.
            // For example, a 1920x1080 screen puts them at x ±960 and y ±540.
            parts.positions[0] = new Vector32(width / 2f, height / 2f, 0f);
            parts.positions[1] = new Vector32(-width / 2f, height / 2f, 0f);
            parts.positions[2] = new Vector32(-width / 2f, -height / 2f, 0f);
            parts.positions[3] = new Vector32(width / 2f, -height / 2f, 0f);
            // Fresh RgbaColor copies are made so the mesh keeps its own colour objects. The two
            // top corners take keyA and the two bottom corners take keyB.
            parts.colors[0] = new RgbaColor(keyA.red, keyA.green, keyA.blue, keyA.alpha);
            parts.colors[1] = new RgbaColor(keyA.red, keyA.green, keyA.blue, keyA.alpha);
            parts.colors[2] = new RgbaColor(keyB.red, keyB.green, keyB.blue, keyB.alpha);
            parts.colors[3] = new RgbaColor(keyB.red, keyB.green, keyB.blue, keyB.alpha);
            parts.closed = true;
            final String id = new StringBuilder("Background3D_").toString();
            final ModelDefinition definition = new ModelDefinition(id, new MeshPart[]{parts});
            view = ServiceLocator.createEntity(new ModelBlueprint(definition));
            ((Representation3D) view.getComponent(Renderer3D.componentId)).active = false;
        }
    }

    @Override
    public void setViewport(final int width, final int height) {
        if (null != view) {
            endFrame();
            createView();
        }
    }

    @Override
    public void accept(final Object value) {
        final Background3DSettings settings = (Background3DSettings) value;
        endFrame();
        createView();
    }

    /**
     * Singleton settings holding the two gradient colours. Registered observers are kept in
     * changeListeners, whether added directly or through subscribe.
     */
    public static class Background3DSettings implements Observable<Background3DSettings> {

        public static final RgbaColor baseKey = new RgbaColor(0xFAFAFAFF);
        public static final RgbaColor altKey = new RgbaColor(0xDCDCDCFF);
        /**
         * Float-form copies of the static colours, read by createView each time it builds.
         */
        public final RgbaColor keyA = baseKey.toFloatColor();
        public final RgbaColor keyB = altKey.toFloatColor();
        public final ItemList<Observer<Background3DSettings>> changeListeners = new ItemList<>(16);

        @Override
        public void subscribe(final Observer<Background3DSettings> observer) {
            changeListeners.add(observer);
        }

        public static class SettingsHolder {

            /**
             * Created once when SettingsHolder is first used. getInstance always returns this
             * object.
             */
            public static final Background3DSettings INSTANCE = new Background3DSettings();

            public static Background3DSettings getInstance() {
                return INSTANCE;
            }
        }
    }
}
