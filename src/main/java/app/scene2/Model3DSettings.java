package app.scene2;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import vectors.Vector32;
import ui2.UiState;

/**
 * Snapshot of a Model3D's settings. Null fields take defaults: vertical position FRONT, the other
 * positions CENTER.
 */
public class Model3DSettings {

  public Model3DSettings(final Model3D model) {
    this.lit = model.lit;
    this.visible = model.visible;
    this.markerCenter =
      model.markerCenter == null ? Model3D.MarkerCenter.CENTER : model.markerCenter;
    this.horizontalPosition =
      model.horizontalPosition == null ? Model3D.AxisPosition.CENTER : model.horizontalPosition;
    this.verticalPosition =
      model.verticalPosition == null ? Model3D.AxisPosition.FRONT : model.verticalPosition;
    this.depthPosition =
      model.depthPosition == null ? Model3D.AxisPosition.CENTER : model.depthPosition;
    // A missing offset becomes the zero vector. Otherwise its components are copied, so later
    // changes to model.offset do not reach this snapshot.
    this.offset =
      model.offset == null
        ? new Vector32(0f)
        : new Vector32(model.offset.x, model.offset.y, model.offset.z);
    this.flipped = model.flipped;
    this.paint = model.paint;
    this.poiRules = model.paint;
    this.enabled = model.enabled;
    this.locked = model.locked;
    this.isFlooring = model.isFlooring;
    this.scalable = model.scalable;
    this.composite = model.composite;
    this.hasZones = model.hasZones;
    this.furnitureId = model.furnitureId;
  }

  /** The id the loaded furniture keeps (-1 for none). */
  public final long furnitureId;

  public final boolean lit;
  public final boolean visible;
  /**
   * The only field that can change after construction.
   */
  public boolean enabled;
  public final Model3D.MarkerCenter markerCenter;
  public final Model3D.AxisPosition horizontalPosition;
  public final Model3D.AxisPosition verticalPosition;
  public final Model3D.AxisPosition depthPosition;
  public final Vector32 offset;
  public final boolean flipped;
  public final UiState paint;
  /** The same state as paint, under the name the selection reads it by. */
  public final UiState poiRules;
  public final boolean isFlooring;
  public final boolean scalable;
  public final boolean composite;
  public final boolean hasZones;
  public final boolean locked;
  /** Set to make the focus reapply the selection of a POI even when it is the one tracked. */
  public boolean forceRefresh;
}
