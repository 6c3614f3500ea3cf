/*
 * Environment system that draws at most one cloud entity per render call through the inherited
 * backgroundPass, using one shared settings object. Nothing is drawn while cloud is null.
 * releaseCloud and dispose both return the entity to ServiceLocator and clear the field, so a
 * repeat call does nothing. It reports no entity support, no attachment and no required features.
 */
package render;

import app.DeviceInfo2;
import app.config.PoiComponentFactory;
import app.util2.AppHelpers;
import color.RgbaColor;
import graphics.RgbaColorFactory;
import graphics.RenderContext;
import render3d.Renderer3D;
import render3d.Representation3D;
import shader.BackgroundPass;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

public class PointCloudRenderer extends Renderer3D.EnvironmentSystem {

    /**
     * Resolved once when the class loads and returned by getShaderCount.
     */
    public static final int POINT_CLOUD_COUNT = ServiceLocator.getTypeId(PoiComponentFactory.typeSix);

    /**
     * Shared by every instance. It is built during class initialization, so settings must already
     * be available at that point.
     */
    public final static ShaderSettings DEFAULT_SETTINGS = new ShaderSettings();

    public Entity cloud;

    public PointCloudRenderer(ServiceLocator serviceLocator) {
        super(serviceLocator);
    }

    @Override
    public boolean hasSupport(Entity entity, Screen.Query query) {
        return false;
    }

    @Override
    public ScreenEvent getAttachment(Entity entity, Screen.Query query) {
        return null;
    }

    @Override
    public void render(RenderContext RenderContext, boolean z) {
        if (cloud != null) {
            backgroundPass.beginFrame(RenderContext);
            backgroundPass.prepareShader();
            backgroundPass.bindBuffers();
            // The cloud must carry a Representation3D under Renderer3D.componentId, or the cast
            // fails.
            backgroundPass.applyOption(((Representation3D) cloud.getComponent(Renderer3D.componentId)).representation, DEFAULT_SETTINGS);
            backgroundPass.endFrame();
            backgroundPass.draw();
            backgroundPass.releaseBuffers();
        }
    }

    @Override
    public void renderOverlay(RenderContext renderContext, boolean z) {
    }

    @Override
    public int getShaderCount() {
        return POINT_CLOUD_COUNT;
    }


    @Override
    public void onPause() {
    }

    public void releaseCloud() {
        if (cloud != null) {
            ServiceLocator.releaseEntity(cloud);
            cloud = null;
        }
    }

    @Override
    public void dispose() {
        if (cloud != null) {
            ServiceLocator.releaseEntity(cloud);
            cloud = null;
        }
    }

    @Override
    public int[] getRequiredFeatures() {
        return new int[0];
    }

    @Override
    public void onResume() {
    }

    public static class ShaderSettings extends BackgroundPass.BackgroundOption {

        public final RgbaColor shaderProgram = RgbaColorFactory.DEFAULT_FACTORY.create();

        /**
         * Screen width times 0.006, rounded up: a width of 1080 gives 6.48, which becomes 7.0.
         * getSettings must return a DeviceInfo2 or the cast throws.
         */
        public float pointSize = (float) Math.ceil(((DeviceInfo2) AppHelpers.getSettings()).screenWidth() * 0.006f);

        public ShaderSettings() {
            super(BackgroundPass.BackgroundShaderType.BACKGROUNDPOINTCLOUD_SHADER);
        }
    }

}
