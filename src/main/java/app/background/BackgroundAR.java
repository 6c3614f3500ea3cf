/*
 * Draws the AR camera image on a quad measured in image pixels, with texture coordinates from 0 to
 * 1. createView makes the quad landscape from the image size, or portrait when SceneManager
 * reports physics enabled. endFrame and releaseView destroy it, and setViewport rebuilds it only
 * if it exists. Each applyOrientation call draws the quad's representation with the BACKGROUNDAR
 * shader option through a BackgroundPass.
 */
package app.background;

import app.api2.SceneOrigin;
import app.api2.SceneSource;
import app.scene7.SceneManager;
import blueprints.ModelBlueprint;
import definitions.ModelDefinition;
import entities.SceneEntity;
import ecs.ServiceLocator;
import imaging.Dimensions;
import meshes.QuadMesh;
import points.FrameData;
import render.ViewSetup;
import render.ViewSetup.ScreenOrientation;
import render3d.Renderer3D;
import render3d.Representation3D;
import shader.BackgroundPass;
import vectors.Vector32;

public class BackgroundAR extends ScreenOrientation {

  /**
   * Shared shader option that selects the BACKGROUNDAR shader type for applyOption.
   */
  public static final BackgroundPass.BackgroundOption shaderKey =
      new BackgroundPass.BackgroundOption(BackgroundPass.BackgroundShaderType.BACKGROUNDAR_SHADER);
  public final SceneSource provider;
  public SceneEntity view;

  public BackgroundAR(final SceneSource provider) {
    this.provider = provider;
  }

  @Override
  public void releaseView() {
    if (null != view) {
      ServiceLocator.destroy(view);
      view = null;
    }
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
    final SceneOrigin origin = provider.getOrigin();
    // The origin must be a Dimensions instance, otherwise the cast throws ClassCastException.
    final int imageWidth = ((Dimensions) origin).width;
    final int imageHeight = ((Dimensions) (origin)).height;
    // Orientation-independent sizes: a 720x1280 or a 1280x720 image both give w=1280 and h=720.
    final int h = Math.min(imageWidth, imageHeight);
    final int w = Math.max(imageWidth, imageHeight);
    if (null == view) {
      if (SceneManager.isPhysicsEnabled()) {
        // Physics mode builds a portrait quad, 720 wide and 1280 high in that example.
        view = createBackgroundView(h, w, 1f, 1f);
      } else {
        view = createBackgroundView(w, h, 1f, 1f);
      }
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
  public void applyOrientation(final BackgroundPass pass) {
    super.applyOrientation(pass);
    if (null != view) {
      // The pass calls keep this order: beginFrame, startPass, applyOption, endFrame, then flush.
      // They are skipped while no view exists.
      pass.beginFrame(ViewSetup.gl);
      pass.startPass();
      pass.applyOption(
          ((Representation3D) view.getComponent(Renderer3D.componentId)).representation, shaderKey);
      pass.endFrame();
      pass.flush();
    }
  }

  public final SceneEntity createBackgroundView(
      final float width, final float height, final float maxU, final float maxV) {
    final QuadMesh.TexturedQuad parts = new QuadMesh.TexturedQuad();
    parts.flipped = false;
    parts.positions[0] = new Vector32(-width / 2f, -height / 2f, 0f);
    parts.positions[1] = new Vector32(width / 2f, -height / 2f, 0f);
    parts.positions[2] = new Vector32(width / 2f, height / 2f, 0f);
    parts.positions[3] = new Vector32(-width / 2f, height / 2f, 0f);
    // Corner 0 is bottom-left in position but gets V = maxV, so the texture is mapped flipped
    // vertically.
    parts.uvs[0] = new FrameData(0f, maxV);
    parts.uvs[1] = new FrameData(maxU, maxV);
    parts.uvs[2] = new FrameData(maxU, 0f);
    parts.uvs[3] = new FrameData(0f, 0f);
    parts.indices = null;
    parts.lightDirection.setComponents(0f, 0f, 1f);
    parts.surfaceColor.setComponents(1f, 1f, 1f, 1f);
    final String id = "Background3D_" + java.util.UUID.randomUUID();
    final ModelDefinition definition = new ModelDefinition(id, parts);
    final SceneEntity entity = ServiceLocator.createEntity(new ModelBlueprint(definition));
    ((Representation3D) entity.getComponent(Renderer3D.componentId)).active = false;
    return entity;
  }
}
