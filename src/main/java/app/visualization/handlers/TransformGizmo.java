/*
 * Controls the transform helper for the current selection: a floor grid, an arrow toggle button
 * and one movement handler per mode. The constructor builds these and subscribes five listeners to
 * shared render and object-layer signals, which dispose removes. Almost every signal ends in
 * updateGrid, which sizes and places the grid's halo around the selection's bounding box and
 * clamps the arrow onto the screen. Object removal instead sets the mode to NONE. hide and show
 * also switch the camera controller, and setMode takes effect only while the gizmo is enabled.
 */
package app.visualization.handlers;

import quadenix.selection.SelectionController;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import vectors.Vector32;

import layout.ComponentTypes;
import layout.LayoutComponent;

import ga.FloorGrid;

import camera.Camera;

import render3d.Renderer3D;
import render3d.Representation3D;

import java.util.EnumMap;

import app.scene5.ObjectLayer;
import app.scene5.RenderSignals;
import observe.Observable;

import app.util2.AppHelpers;

import app.physics.movement.BodyMagnetism;
import app.physics.movement.MagnetMovement;
import app.physics.movement.MovementHandler;
import app.physics.movement.SnapRotationHandler;

import app.scenecamera.CameraRig;

import app.norletec.ToggleButton;

import furniture.ChildObj;
import furniture.Furniture2;

import ui2.PoiBounds;

import bounds.ObjectModel;

import render.shader.HaloShader;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import com.badlogic.gdx.math.Matrix4;

public class TransformGizmo {
  public final CameraRig context;
  public boolean enabled;
  public final ToggleButton arrowWidget;
  public final FloorGrid floorGrid;
  /**
   * Holds MOVE, ROTATE and UP; NONE has no entry, so looking it up gives null.
   */
  public final EnumMap<Mode, MovementHandler> handlers = new EnumMap<>(Mode.class);
  public TransformGizmo.Mode mode = Mode.NONE;
  /**
   * When false, hide and show leave the grid alone and updateGrid skips the halo.
   */
  public boolean showGrid = true;
  public final SelectionController view;
  // The handlers on the shared signals, kept so that dispose takes them off.
  private final Observable.Observer updateHandler = new ModelListener(this, 0), removedHandler = new ModelEventListener(this, 0),
      mapHandler = new ModelListener(this, 1), addHandler = new ModelEventListener(this, 1), modelRemovedHandler = new ModelListener(this, 2);

  public TransformGizmo(SelectionController selectionController, CameraRig cameraRig) {
    this.context = cameraRig;
    this.view = selectionController;
    this.enabled = true;
    this.arrowWidget = new ToggleButton(null);
    this.arrowWidget.hide();
    // The grid starts hidden and unselectable, so only show makes it appear and it is never
    // picked.
    this.floorGrid = new FloorGrid(null, 100.0F, Model3D.Orientation.floor, new Vector32(0.0F));
    this.floorGrid.setSelectable(false);
    this.floorGrid.hide();
    // Each handler gets the selection controller, a camera wrapper and this gizmo.
    Camera camera = new Camera(cameraRig.camera);
    MagnetMovement magnetMove = new MagnetMovement(selectionController, camera, this);
    SnapRotationHandler snapRotateHandler = new SnapRotationHandler(selectionController, camera, this);
    BodyMagnetism bodyMagnetism = new BodyMagnetism(selectionController, camera, this);
    this.handlers.put(Mode.MOVE, magnetMove);
    this.handlers.put(Mode.ROTATE, snapRotateHandler);
    this.handlers.put(Mode.UP, bodyMagnetism);
    // The kind chosen for each handler above decides its routing: update, map change and model
    // removal go through ModelListener 0, 1 and 2, while object removal and model addition go
    // through ModelEventListener 0 and 1.
    RenderSignals.RenderStage.UPDATE.register(updateHandler);
    ObjectLayer.objectRemoved.subscribe(removedHandler);
    ObjectLayer.mapUpdated.subscribe(mapHandler);
    ObjectLayer.modelAdded.subscribe(addHandler);
    ObjectLayer.modelRemoved.subscribe(modelRemovedHandler);
  }

  /** Takes the handlers off the shared signals, which outlive this gizmo. */
  public void dispose() {
    RenderSignals.RenderStage.UPDATE.unconnect(updateHandler);
    ObjectLayer.objectRemoved.unsubscribe(removedHandler);
    ObjectLayer.mapUpdated.unsubscribe(mapHandler);
    ObjectLayer.modelAdded.unsubscribe(addHandler);
    ObjectLayer.modelRemoved.unsubscribe(modelRemovedHandler);
  }

  private void onUpdate(Void unused) {
    this.updateGrid();
  }
  private void onModeReset(Furniture2 modelDeleted) {
    this.setMode(Mode.NONE);
  }
  private void onChange(ObjectLayer.ObjectMap unused) {
    this.updateGrid();
  }
  private void onMoved(ChildObj object3D) {
    this.updateGrid();
  }
  private void onRotated(ChildObj object3D) {
    this.updateGrid();
  }
  public void hide() {
    this.arrowWidget.hide();
    // Must run before enabled is cleared, since setMode ignores calls while disabled.
    this.setMode(Mode.NONE);
    this.enabled = false;
    // Hiding also turns off the camera rig's controller, and show turns it back on.
    this.context.controller.setEnabled(false);
    if (this.showGrid) this.floorGrid.hide();
  }
  public void show() {
    this.enabled = true;
    this.context.controller.setEnabled(true);
    if (this.showGrid) this.floorGrid.show();
    // The arrow appears only when the selection allows UP.
    if (isModeEnabled(Mode.UP)) {
      this.arrowWidget.show();
    } else {
      this.arrowWidget.hide();
    }
  }
  public boolean isVisible() {
    // True only when the widget is shown and its button is checked.
    return this.arrowWidget.getVisibility() && this.arrowWidget.button.checked;
  }
  public boolean isModeEnabled(Mode mode) {
    // With no selection, all three mode bits count as allowed (7 is 1, 2 and 4 combined);
    // otherwise the selection's flags decide. For example, flags 5 allow MOVE (1) and ROTATE (4)
    // but not UP (2). NONE's value 0 always passes the bit test. A floor_and_wall orientation
    // makes the result false for every mode.
    int gizmoConfig = this.view.hasSelection() ? this.view.selection.selectionFlags : 7;
    return (gizmoConfig & mode.configValue) == mode.configValue && this.view.selection.orientation != Model3D.Orientation.floor_and_wall;
  }
  public void setMode(Mode mode) {
    // Calls are dropped while disabled, which is why hide resets the mode before clearing enabled.
    if (this.enabled) {
      this.mode = mode;
    }
  }

  public void updateGrid() {
    // Without a bounding box neither the halo nor the arrow is updated.
    ObjectModel box3D = this.view.computeBoundingBox();
    if (box3D != null && showGrid) {
      Vector32 dims = new Vector32(0.0F);
      this.view.expandBounds(dims);
      // position copies dims after the controller call and later becomes the halo center.
      Vector32 position = new Vector32(dims.x, dims.y, dims.z);
      if (view.selection.orientation == Model3D.Orientation.wall) {
        // Moves the grid half the depth of the model away from the wall.
        Vector32 bottom = box3D.getBase();
        Vector32 normal = box3D.getNormal();
        Vector32 depth = new Vector32(normal);
        // Scales a new vector built from the normal by -1, so the offset points against the
        // normal; a depth of 0.4 moves the base 0.2 that way.
        depth.scale(-1.0F);
        bottom.add(depth.scaled(box3D.getSize().z / 2.0F));
        position.z = bottom.z;
        this.floorGrid.setPosition(bottom.x, bottom.y, bottom.z, false);
      }
      // The halo size is the largest of the box's three sizes times 0.8; for example, sizes 2, 1
      // and 0.5 give a halo of 1.6.
      float maxDimension = Float.NEGATIVE_INFINITY;
      Vector32 gridSize = box3D.getSize();
      float[] extents = new float[] { gridSize.x, gridSize.y, gridSize.z };
      int count = extents.length;
      for (int i = 0; i < count; ++i) {
        float d = extents[i];
        maxDimension = Math.max(maxDimension, d);
      }
      float size = maxDimension * 0.8F;
      Model3D.Orientation orientation = this.view.selection.orientation;
      Representation3D component = (Representation3D) this.floorGrid.getComponent(Renderer3D.componentId);
      // Only the exact HaloSettings class is accepted; a subclass or any other shader option
      // leaves the halo unchanged.
      if (component != null && component.getShaderOption().getClass() == HaloShader.HaloSettings.class) {
        HaloShader.HaloSettings settings = (HaloShader.HaloSettings) component.getShaderOption();
        settings.haloSize = size;
        switch (orientation) {
          case floor:
          case floor_and_wall:
            // Floor cases pin the center to y 0 and reset the grid transform to identity.
            position.y = 0.0F;
            settings.center = position;
            settings.below = false;
            component.representation.setTransform(new Matrix4());
            break;
          case wall:
            settings.center = position;
            settings.below = false;
            // A quarter turn about X stands the grid upright, then it is shifted along Z by the
            // grid's own z, which the wall branch above sets.
            Matrix4 transform = (new Matrix4()).rotate(Vector32.X_AXIS, 1.570795F);
            transform.translate(0.0F, 0.0F, this.floorGrid.getPosition().z);
            component.representation.setTransform(transform);
            break;
          default:
            // The orientation is only logged, and the halo size set above stays.
            AppHelpers.logLibgdx("[FloorGrid] : Error, orientation not recognized");
            break;
        }
      }
    }
    if (box3D != null && this.arrowWidget.getVisibility()) {
      // Keeps the arrow inside the screen.
      Vector32 screenPos = new Vector32(this.context.camera.project(box3D.getBase()));
      SimpleObj temp = this.arrowWidget;
      int x = (int)screenPos.x;
      int y = (int)screenPos.y;
      float maxX = PoiBounds.fullScreenBounds.width;
      float maxY = PoiBounds.fullScreenBounds.height;
      LayoutComponent layout = (LayoutComponent) temp.getComponent(ComponentTypes.LAYOUT);
      // Clamps each coordinate to between 0 and the screen size minus the button size. For
      // example, x 1900 on a 1920-wide screen with a 100-wide button becomes 1820. If the button
      // is larger than the screen, 0 wins because max is applied last.
      layout.setPosition(Math.max(Math.min(x, maxX - layout.getSize().x), 0.0F),
              Math.max(Math.min(y, maxY - layout.getSize().y), 0.0F));
    }
  }

  /**
   * Static entry points that the listener adapters call to reach the private handlers.
   */
  public static void dispatchModeReset(TransformGizmo gizmo, Furniture2 furniture) {
    gizmo.onModeReset(furniture);
  }

  public static void dispatchRotated(TransformGizmo gizmo, ChildObj object3D) {
    gizmo.onRotated(object3D);
  }

  public static void dispatchMoved(TransformGizmo gizmo, ChildObj object3D) {
    gizmo.onMoved(object3D);
  }

  public static void dispatchUpdate(TransformGizmo gizmo, Void unused) {
    gizmo.onUpdate(unused);
  }

  public static void dispatchChange(TransformGizmo gizmo, ObjectLayer.ObjectMap map) {
    gizmo.onChange(map);
  }

  public enum Mode {
    /**
     * The values are bit masks tested against selectionFlags, not ordinals: UP is 2 and ROTATE is
     * 4 even though ROTATE is declared first.
     */
    MOVE(1), ROTATE(4), UP(2), NONE(0);
    private final int configValue;

    Mode(int configValue) {
      this.configValue = configValue;
    }
  }
}
