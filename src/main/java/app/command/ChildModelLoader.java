/*
 * Loads cupboard furniture and its accessories from File-based models, on top of FileModelLoader.
 * createRoomItem accepts only ModelParam models and turns their origin, size, mask and files into
 * a CupboardConfig. createAccessory finds the owning cupboard in the ObjectLayer by the model's
 * parentId and gives the accessory its own copy of that cupboard's settings. Placements are always
 * built on an empty handle, and attaching is left to the inherited code.
 */
package app.command;

import app.scene5.ObjectLayer;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.ModelParam;
import app.scene2.Model3DSettings;
import furniture.ChildObj;
import furniture.Furniture2;
import placement.Placement;
import java.io.File;
import placement.errors.AccessoryNoSpaceException;
import placement.errors.AccessoryPlacementException;
import com.badlogic.gdx.utils.Array;
import app.cupboard.CupboardConfig;
import app.cupboard.CupboardFurniture;
import app.cupboard.accessory.CupboardAccessory;
import app.cupboard.accessory.CupboardSettings;
import ecs.Entity;
import ecs.ServiceLocator;
import app.texture.EmptyTextureHandle;

public class ChildModelLoader extends FileModelLoader {
  /* Constructors. */

  public ChildModelLoader() {
    super();
    this.name = "CmdLoadParam";
  }

  @Override
  public Furniture2 createRoomItem(final Model3D<? extends File> accessory) {
    final Furniture2 result;
    // Any other Model3D is rejected with a GdxRuntimeException, because only ModelParam carries
    // the origin, size and mask fields that CupboardConfig is built from.
    if (accessory instanceof ModelParam) {
      final ModelParam actualAccessory = (ModelParam) accessory;
      // source and anchor are cast to File, so for a ModelParam both must be File or null; the
      // cupboard is created with no parent.
      result = new CupboardFurniture(
          null,
          new CupboardConfig(
              actualAccessory.originX,
              actualAccessory.originY,
              actualAccessory.originZ,
              actualAccessory.sizeX,
              actualAccessory.sizeY,
              actualAccessory.name,
              (File) actualAccessory.source,
              actualAccessory.mask,
              (File) actualAccessory.anchor),
          accessory.depth,
          accessory.isLocked,
          new Model3DSettings(accessory));
    } else {
      throw new GdxRuntimeException(
          "Not a valid ModelParam instance");
    }
    return result;
  }

  @Override
  public ChildObj createAccessory(
      final Model3D<? extends File> accessory,
      final Furniture2 parent) {
    final ChildObj result;
    final ObjectLayer layer =
        ServiceLocator.get(ObjectLayer.layerKey);
    // The settings come from the item found by accessory.parentId, not from the parent argument;
    // parent is only used as the accessory's owner below.
    final Furniture2 furniture = layer.findById(accessory.parentId);
    if (furniture instanceof CupboardFurniture) {
      final CupboardSettings parentData =
          ((CupboardFurniture) furniture).config.settings;
      // The accessory works on its own copy of the cupboard's settings.
      final CupboardSettings settings = new CupboardSettings();
      // layout and innerLayout are set into the new settings' own objects and the element lists
      // are copied into new Arrays, so adding or removing elements on the accessory leaves the
      // cupboard's lists as they were.
      settings.layout.set(parentData.layout);
      settings.innerLayout.set(parentData.innerLayout);
      settings.variant = parentData.variant;
      settings.elements = new Array<>(parentData.elements);
      settings.attributes.putAll(parentData.attributes);
      settings.extraElements = new Array<>(parentData.extraElements);
      if (accessory instanceof ModelParam) {
        // Only a ModelParam carries a mask; other models keep the full copied settings.
        settings.applyMask(((ModelParam) accessory).mask);
      }
      // parent must itself be a CupboardFurniture, or this cast throws ClassCastException.
      result = new CupboardAccessory(
          (CupboardFurniture) parent,
          settings,
          accessory.source,
          accessory.anchor,
          accessory.name,
          accessory.label,
          accessory.depth,
          accessory.isLocked);
    } else {
      // Reached when parentId matches no item or matches an item that is not a CupboardFurniture.
      throw new GdxRuntimeException(
          "Not a valid parentInstanceID : should match a Cupboard instance ID");
    }
    return result;
  }

  @Override
  public Placement createPlacement(
      final Entity parent,
      final Model3D<? extends File> furniture)
  {
    // The model's anchor is ignored; every placement here starts on an empty texture handle.
    return new Placement(new EmptyTextureHandle("", Placement.class, false));
  }

  @Override
  public void attachAccessory(
      final Furniture2 parent,
      final ChildObj child,
      final boolean sibling,
      final Model3D.Pose onLoadedChild)
          throws AccessoryPlacementException, AccessoryNoSpaceException {
    // Delegates unchanged to the inherited implementation.
    super.attachAccessory(parent, child, sibling, onLoadedChild);
  }
}
