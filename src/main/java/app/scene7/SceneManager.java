/*
 * Holds the scene-wide singleton that wires rendering, lighting, selection and physics modules out
 * of ServiceLocator and carries shared scene settings. Static accessors go through getInstance,
 * which builds a manager on first use and again after dispose2 clears it. One static resize
 * subscription forwards window changes to whichever manager is current. The Listener callbacks
 * keep BackgroundFreeze's shared state in step with the transform passed in, and setRenderMode
 * switches selection drawing between the mesh and framebuffer passes.
 */
package app.scene7;

import java.util.Objects;

import app.animation.TweenHost;
import app.config.ComponentConfig;
import app.geometry.Transform;
import app.render.CloudRenderer;
import app.scene5.RenderSignals;
import app.texture.GlTexture;
import background.BackgroundFreeze;
import camera.Camera;
import layout.ComponentTypes;
import layout.LayoutComponent;
import com.badlogic.gdx.Screen;
import ecs.ServiceLocator;
import display.Options;
import engine.DebugModule;
import engine.LightingModule;
import engine.PhysicsWorld;
import fitting.FittingMode;
import input.InputModule;
import com.badlogic.gdx.math.Rectangle;
import render.Listener;
import render.OverlayRenderer;
import render.ViewSetup;
import render3d.Renderer3D;
import render3d.Representation3D;
import selection.SceneSelectionPass;
import selection.SelectionPass;
import selection.SelectionGroups;
import settings.OptionsModule;
import shading.ShaderModule;
import textures.TextureHandle;
import shader.ValueHolder;
import vectors.Vector32;
import view.ViewModule;
import viewpoint.CameraModule;

/** Game scene controller. */
public final class SceneManager implements Listener {

  /** Current game instance. */
  public static SceneManager instance;

  public float minScale = 1.12f, maxScale = 1.16f;

  /** When set, the scene is not drawn. */
  public boolean frozen;

  public float timer;

  /** Is the fitting mode active? */
  public boolean fitting;

  public final Vector32 upAxis = new Vector32(0.0f, 1.0f, 0.05f);
  /**
   * Starts at 0.2 on each axis; resetForMode sets it to 1.
   */
  public final Vector32 dragSize = new Vector32(0.2f, 0.2f, 0.2f);

  public Quality quality = Quality.HIGH;

  /** Colour grading the commands set: contrast and saturation factors, and luminosity per channel. */
  public float contrast = 1.0f;
  public float saturation = 1.0f;
  public final Vector32 luminosity = new Vector32(1.0f);

  /**
   * Returned as is by getCameraState; the constructor leaves it null.
   */
  public CloudRenderer cameraState;

  public boolean physicsEnabled;
  public final Renderer3D renderer;
  public final ComponentTypes lights;
  public final SelectionPass meshLighting;
  public final SceneSelectionPass framebufferLighting;
  public final PhysicsWorld physicsWorld;

  /** Whether the shared resize subscription has been registered. */
  private static boolean resizeSubscribed;

  /**
   * Resolves every module it depends on through ServiceLocator, keeping references only to the
   * renderer, the light components, both selection passes and the physics world. It does not
   * assign instance; getInstance does that.
   */
  public SceneManager() {
    ServiceLocator.resolve(ShaderModule.KEY);
    ServiceLocator.resolve(OptionsModule.KEY);
    renderer = (Renderer3D) ServiceLocator.resolve(Renderer3D.componentId);
    lights = (ComponentTypes) ServiceLocator.resolve(ComponentTypes.KEY);
    ServiceLocator.resolve(InputModule.KEY);
    ServiceLocator.resolve(LightingModule.KEY);
    meshLighting = (SelectionPass) ServiceLocator.resolve(SelectionPass.typeId);
    framebufferLighting = (SceneSelectionPass) ServiceLocator.resolve(SceneSelectionPass.typeId);
    ServiceLocator.resolve(DebugModule.KEY);
    physicsWorld = (PhysicsWorld) ServiceLocator.resolve(PhysicsWorld.KEY);
    ServiceLocator.resolve(TweenHost.serviceId);
    ServiceLocator.resolve(ComponentConfig.componentId);
    ServiceLocator.resolve(ViewModule.KEY);
    ServiceLocator.resolve(CameraModule.KEY);
    // A single subscription is shared by all managers and forwards to the current instance, so a
    // rebuilt manager after dispose2 does not subscribe again.
    if (!resizeSubscribed) {
      resizeSubscribed = true;
      RenderSignals.viewResized.subscribe(frame -> {
        // The listener outlives dispose2, so a resize arriving between a dispose and the next
        // getInstance is ignored.
        if (instance != null) {
          instance.resizeBuffers(frame);
        }
      });
    }
  }

  /** Disposes of current game instance. */
  public static void dispose2() {
    // Every ServiceLocator child is cast to Screen and disposed before the locator is unsubscribed
    // and emptied; the next getInstance then builds a fresh manager.
    if (instance != null) {
      for (Object screen : ServiceLocator.instance.children) {
        ((Screen) screen).dispose();
      }
      ServiceLocator.observers.unsubscribe(ServiceLocator.instance);
      ServiceLocator.instance.children.clear();
      instance = null;
    }
  }

  public static Options.CameraOptions getCameraSettings() {
    final OptionsModule optionsModule = (OptionsModule) ServiceLocator.find(OptionsModule.KEY);
    return optionsModule.cameraOptions;
  }

  /**
   * Lazily creates the singleton, so every static accessor, drawScene and setRenderMode can
   * rebuild a manager after dispose2.
   */
  public static SceneManager getInstance() {
    if (instance == null) {
      instance = new SceneManager();
    }
    return instance;
  }

  public static Options.RenderOptions getRenderSettings() {
    final OptionsModule optionsModule = (OptionsModule) ServiceLocator.find(OptionsModule.KEY);
    return optionsModule.renderOptions;
  }

  /**
   * @return dragSize
   */
  public static Vector32 getDragSize() {
    return getInstance().dragSize;
  }

  public static CloudRenderer getCameraState() {
    return getInstance().cameraState;
  }

  /**
   * Is physics enabled in game?
   *
   * @return physicsEnabled
   */
  public static boolean isPhysicsEnabled() {
    return getInstance().physicsEnabled;
  }

  /**
   * Resize window buffers.
   *
   * @param frame New window dimensions.
   */
  private void resizeBuffers(Rectangle frame) {
    // Children are only checked for null here
    for (Object child : renderer.children) {
      // The cast throws ClassCastException for a child of another type and requireNonNull throws
      // for null, so a bad child stops the resize before any buffer changes.
      Objects.requireNonNull((Representation3D) child);
    }
    for (Object child : lights.children) {
      Objects.requireNonNull((LayoutComponent) child);
    }
    // Width and height are truncated to int, so 1280.7 becomes 1280.
    lights.buffer.resize((int) frame.width, (int) frame.height);
    final OverlayRenderer overlay = (OverlayRenderer) ServiceLocator.find(OverlayRenderer.KEY);
    // The overlay is optional; when it is registered, ViewSetup.setupView runs before its viewport
    // is resized.
    if (overlay != null) {
      ViewSetup.setupView();
      overlay.viewport.resize((int) frame.width, (int) frame.height);
    }
  }

  /**
   * Draw the scene unless it is frozen.
   *
   * @param camera Camera to draw for.
   */
  public static void drawScene(Camera camera, boolean editorModeActive) {
    // Calling this creates the manager if none exists; a frozen scene skips rendering entirely.
    if (!getInstance().frozen) {
      getInstance().renderer.render(camera, editorModeActive);
    }
  }

  /**
   * Set current selection mode.
   *
   * @param mode Drawing style for object selection.
   */
  public static void setRenderMode(SelectionGroups.SelectionMode mode) {
    ((ValueHolder.MutableValue) SelectionGroups.currentMode).value = mode;
    // Each listed mode enables exactly one pass; a mode not listed would be stored without
    // changing either pass.
    switch (mode) {
      case MESH_MODE:
        getInstance().meshLighting.enabled = true;
        getInstance().framebufferLighting.enabled = false;
        break;
      case FRAMEBUFFER_MODE:
        getInstance().meshLighting.enabled = false;
        getInstance().framebufferLighting.enabled = true;
        break;
    }
  }

  @Override
  public void onAttach(Transform config) {
    // The local named instance is BackgroundFreeze's shared state, not this manager; configChanged
    // is raised on every attach.
    BackgroundFreeze.State instance = BackgroundFreeze.State.Holder.INSTANCE;
    instance.config = config;
    instance.configChanged = true;
  }

  @Override
  public void onDetach(Transform config) {
    BackgroundFreeze.State instance = BackgroundFreeze.State.Holder.INSTANCE;
    // A new texture is built when nothing is stored yet or when the incoming config carries a
    // reference, and GlTexture gets a null reference if it carries none. The reference is disposed
    // only after the GlTexture has been made from it. Otherwise only the three vectors and the
    // weight are copied into the stored config, which keeps its existing texture.
    if (instance.config == null || config.reference != null) {
      instance.config = config;
      final TextureHandle handle = TextureHandle.create("backgroundFreeze_tex", true);
      instance.editorTexture = new GlTexture(handle, config.reference);
      if (config.reference != null) {
        config.reference.dispose();
      }
    } else {
      instance.config.firstVector.set(config.firstVector);
      instance.config.secondVector.set(config.secondVector);
      instance.config.thirdVector.set(config.thirdVector);
      instance.config.weight = config.weight;
    }
  }

  public void resetForMode(int mode) {
    // fitting is true only for FittingMode.FITTING, and timer and dragSize go back to 0 and to 1
    // on each axis.
    fitting = mode == FittingMode.FITTING;
    timer = 0.0f;
    dragSize.set(1.0f, 1.0f, 1.0f);
  }

  /** Quality setting. */
  public enum Quality {
    LOW,
    MEDIUM,
    HIGH
  }
}
