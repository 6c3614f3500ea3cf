/*
 * Draws the SceneSource image on a textured quad entity that fills the screen height. createView
 * builds the quad lazily from the origin's Dimensions, and endFrame or releaseView destroy it.
 * setViewport rebuilds it only if it already exists, so the current screen height is used. When
 * SceneManager reports physics enabled, width and height are swapped and the texture coordinates
 * turned a quarter turn. Subclasses draw the quad themselves through a BackgroundPass.
 */
package app.background;

import app.api2.SceneSource;
import app.scene7.SceneManager;
import app.util2.AppHelpers;
import blueprints.ModelBlueprint;
import definitions.ModelDefinition;
import app.DeviceInfo2;
import entities.SceneEntity;
import ecs.ServiceLocator;
import imaging.Dimensions;
import meshes.QuadMesh;
import points.FrameData;
import render.ViewSetup.ScreenOrientation;
import render3d.Renderer3D;
import render3d.Representation3D;
import vectors.Vector32;

public abstract class AbstractBackground extends ScreenOrientation {

  public final SceneSource provider;
  public SceneEntity view;

  public AbstractBackground(final SceneSource provider) {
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
    // Does nothing while a view exists, so a rebuild needs endFrame first.
    if (null == view) {
      if (SceneManager.isPhysicsEnabled()) {
        // Width and height go in swapped to match the quarter-turned texture coordinates that
        // createQuad sets in physics mode.
        view =
            createQuad(
                ((Dimensions) provider.getOrigin()).height,
                ((Dimensions) provider.getOrigin()).width);
      } else {
        view =
            createQuad(
                ((Dimensions) provider.getOrigin()).width,
                ((Dimensions) provider.getOrigin()).height);
      }
    }
  }

  @Override
  public void setViewport(final int width, final int height) {
    // The arguments are ignored; the quad size comes from device settings and the source image.
    if (null != view) {
      endFrame();
      createView();
    }
  }

  public final SceneEntity createQuad(final int imageWidth, final int imageHeight) {
    final DeviceInfo2 properties =
        (DeviceInfo2) AppHelpers.getSettings();
    final float h = properties.screenHeight();
    properties.screenWidth();
    final QuadMesh.TexturedQuad parts = new QuadMesh.TexturedQuad();
    parts.flipped = false;
    final FrameData topLeft = new FrameData(0f, 1f);
    final FrameData topRight = new FrameData(1f, 1f);
    final FrameData bottomRight = new FrameData(1f, 0f);
    final FrameData bottomLeft = new FrameData(0f, 0f);
    // Scales the image to the screen height and keeps its aspect ratio. For example, height 1080
    // and a 1280x720 image give 1080/720*1280 = 1920, so the corners sit at x ±960 and y ±540.
    // Because h is a float, an imageHeight of 0 gives an infinite or NaN width rather than an
    // exception.
    final float actualIWidth = (h / imageHeight) * imageWidth;
    parts.positions[0] = new Vector32(-0.5f * actualIWidth, -0.5f * h, 0f);
    parts.positions[1] = new Vector32(0.5f * actualIWidth, -0.5f * h, 0f);
    parts.positions[2] = new Vector32(0.5f * actualIWidth, 0.5f * h, 0f);
    parts.positions[3] = new Vector32(-0.5f * actualIWidth, 0.5f * h, 0f);

    // Physics mode gives corner 0 (bottom-left) the coordinate (1,1) instead of (0,1), turning the
    // image a quarter turn on the quad.
    if (SceneManager.isPhysicsEnabled()) {
      parts.uvs[0] = topRight;
      parts.uvs[1] = bottomRight;
      parts.uvs[2] = bottomLeft;
      parts.uvs[3] = topLeft;
    } else {
      parts.uvs[0] = topLeft;
      parts.uvs[1] = topRight;
      parts.uvs[2] = bottomRight;
      parts.uvs[3] = bottomLeft;
    }
    parts.indices = null;
    parts.lightDirection.setComponents(0f, 0f, 1f);
    parts.surfaceColor.setComponents(1f, 1f, 1f, 1f);

    // The random suffix gives each rebuilt quad its own definition id.
    final String id = "Background3D_" + java.util.UUID.randomUUID();
    final ModelDefinition definition = new ModelDefinition(id, parts);
    final SceneEntity entity = ServiceLocator.createEntity(new ModelBlueprint(definition));
    ((Representation3D) entity.getComponent(Renderer3D.componentId)).active = false;
    return entity;
  }
}
