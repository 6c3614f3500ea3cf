/*
 * Builds a screen-sized quad entity that SelectionPass draws with the overlay shader option over a
 * group's stencilled area. The entity's representation is marked inactive, and SelectionPass draws
 * it directly through applyOption.
 */
package selection;

import color.RgbaColor;
import app.DeviceInfo2;
import ecs.Entity;
import ecs.ServiceLocator;
import blueprints.ModelBlueprint;
import definitions.ModelDefinition;
import geometry.Quad;
import graphics.RenderContext;
import vectors.Vector32;
import render3d.Renderer3D;
import render3d.Representation3D;
import shader.ScenePass;
import app.util2.AppHelpers;

public class SelectionOverlay {
    public static final RenderContext.ScreenSpace renderService = ((RenderContext.ScreenSpace) AppHelpers.createInstance(RenderContext.ScreenSpace.class));
    public static final RgbaColor overlayFillColor = new RgbaColor(Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(0.5f));
    public static final RgbaColor overlayLineColor = new RgbaColor(Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(0.5f));
    public ScenePass.SceneShaderOption overlayShader;
    public Entity overlayNode;

    public SelectionOverlay() {
        // Both colours are static and shared, so normalize runs on them again for every new
        // overlay.
        overlayFillColor.normalize();
        overlayLineColor.normalize();
        this.overlayShader = new ScenePass.SceneShaderOption(ScenePass.SceneShaderType.OVERLAY_SHADER);
        if (this.overlayNode == null) {
            // Screen-sized quad centred on the origin.
            DeviceInfo2 deviceInfo = (DeviceInfo2) AppHelpers.getSettings();
            float width = deviceInfo.screenWidth();
            float height = deviceInfo.screenHeight();
            Quad rect = new Quad();
            rect.closed = false;
            // For a 1080 by 1920 screen the corners are (540, 960), (-540, 960), (-540, -960) and
            // (540, -960), going around from the top right.
            rect.corners[0] = new Vector32(width / 2.0f, height / 2.0f, 0.0f);
            rect.corners[1] = new Vector32((-width) / 2.0f, height / 2.0f, 0.0f);
            rect.corners[2] = new Vector32((-width) / 2.0f, (-height) / 2.0f, 0.0f);
            rect.corners[3] = new Vector32(width / 2.0f, (-height) / 2.0f, 0.0f);
            // identityHashCode gives each overlay instance its own definition name.
            ModelDefinition geometry = new ModelDefinition("Overlay3D_" + System.identityHashCode(this), rect);
            ModelBlueprint geo2d = new ModelBlueprint(geometry);
            Entity entity = ServiceLocator.createEntity(geo2d);
            ((Representation3D) entity.getComponent(Renderer3D.componentId)).active = false;
            this.overlayNode = entity;
        }
    }
}
