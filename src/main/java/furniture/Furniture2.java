/*
 * Models a piece of furniture in a 3D scene as a composed object that holds its shown model, its
 * accessories by slot, and its configuration and info points. The anchor nodes of a link size the
 * accessories array through setNodeIndex, with one slot per node. placeAccessory picks a slot,
 * either by the accessory's label or by matching anchor names. placeAccessoryAt then swaps out the
 * occupant, moves the accessory, keeps the root above ground and calls syncNorleTec to update the
 * config point for that label; takeAccessory undoes this. A motion listener reprojects the local
 * extents to world extents on each transform change, and settings and config points are read
 * through the root parent.
 */
package furniture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Shadable;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import jd.AccessorySelection;
import com.badlogic.gdx.graphics.g3d.Attribute;
import bounds.ObjectModel;
import collection.ItemList;
import components.ComponentSystem;
import ecs.Components;
import data.ListPair;
import errors.TypedException;
import functional.Functions;
import functional.Iterables;
import geometry.VectorBase;
import graph.ModelGraph;
import app.scene5.ObjectLayer;
import app.scene5.RenderSettings;
import com.badlogic.gdx.math.Matrix4;
import measure.SizeComponentType;
import motion.MotionComponent;
import motion.MotionComponentType;
import app.scene4.NodeIndex;
import app.scene4.SceneNode;
import picking.PickableData;
import placement.errors.AccessoryPlacementException;
import app.poi2.PoiShading;
import app.config.NorleTec;
import app.config.InfoPoint;
import render3d.Renderer3D;
import render3d.Representation3D;
import rotation.RotationQuat;
import app.scene2.Model3DSettings;
import app.scene2.SceneNodes;
import selection.SelectionGroups;
import settings.ConfigEntry;
import settings.SimpleConfigEntry;
import shades.Shade;
import shades.TextureHandle;
import shading.ShaderSources;
import sizing.SizeComponent;
import vectors.Vector32;
import zones.ZoneComponent;
import zones.ZoneComponentType;
import ecs.ServiceLocator;
import materials.Usage;
import ui2.UiState;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends ComposedObj, so models, accessories, config points and info points are all children,
 * reached through getComposedChildren, first, any and filter.
 */
public class Furniture2 extends ComposedObj {
   public final FurnitureType type;
   /**
    * Matched by findFurniture, findAccessoryById, hasAccessoryOf and takeAccessory; the value -1
    * is reserved by findFurniture and takeAccessory to mean no particular furniture.
    */
   public long id;
   /**
    * The shown model, set through setModel and cleared by remove; getRoomBounds, addCropMask,
    * centerInstanceToPos and selectRecursive skip furniture where it is null.
    */
   public SimpleObj model;
   /**
    * Parallel to nodeIndex.nodes: slot i holds the accessory hung on node i, or null when empty.
    * It stays null until setNodeIndex receives a node list, and while it is null placeAccessory
    * returns false.
    */
   public Array<ChildObj> accessories;
   public final Model3DSettings settings;
   public final AccessorySelection accessorySelection = new AccessorySelection(0);
   public final Vector32 localExtents = new Vector32(0.0F);
   public final Vector32 worldExtents = new Vector32(0.0F);
   /**
    * The second list holds ConfigEntry items that become config points, and the first holds
    * SimpleConfigEntry items that become info points (createSceneObjects); copyLists replaces
    * their contents.
    */
   public final ListPair lists = new ListPair(3);
   /**
    * When the settings are flipped, only floor-aligned accessories are tested for overlap, and
    * only against floor-aligned furniture.
    */
   public boolean floorAligned;
   public int slotCount;
   /**
    * Starts empty and is replaced by setNodeIndex, which also rebuilds the accessories slots to
    * match it.
    */
   public NodeIndex nodeIndex = new NodeIndex();
   /**
    * Null until addModels runs. Entry names are matched against zone ids, and the hidden and
    * configurable flags decide whether config points stay active.
    */
   public ItemList<Model3D.ModelEntry> models;
   /**
    * Iterated by getRoomBounds and findFurniture to reach the furniture of this tree.
    */
   public final SceneNodes furnitureTree = new SceneNodes(this);
   /** The material usages switched on, each with whether it was switched animated. */
   public final EnumMap<Usage, Boolean> usages = new EnumMap<>(Usage.class);
   /** Texture rotations in degrees by texture name; the null name stands for every texture. */
   public final HashMap<String, Float> textureRotations = new HashMap<>();
   /** Whether the renderer's crop effect applies to this furniture (off for flooring shown in AR). */
   public boolean cropEffect = true;

   /**
    * The name gets the id as a suffix, so name "sofa" with id 7 becomes "sofa_7". A listener is
    * then put on the motion component so every new transform matrix re-projects localExtents into
    * worldExtents; this needs the motion component to be present when the object is built.
    */
   public Furniture2(Furniture2 parent, long id, String name, FurnitureType type, Model3DSettings settings) {
      super(parent);
      this.setName(name + "_" + id);
      this.id = id;
      this.type = type;
      this.settings = settings;
      MotionComponent motion = (MotionComponent) this.getComponent(MotionComponentType.ID);
      motion.listeners.add(matrix -> updateWorldExtents(matrix));
   }

   /** Ids given to the furniture the model loaders make, in the order they are made. */
   private static long loadedCount;
   /** The depth of the model this furniture was loaded from (0 when the model gives none). */
   public float modelDepth;
   /** Whether the model was loaded locked. */
   public boolean isLocked;
   /** The model file this furniture shows, as a loader set it. */
   public app.texture.TextureHandle textureSource;

   /** The furniture a model loader makes from a model: the model's furniture id (else a new id), no furniture type. */
   public Furniture2(Furniture2 parent, String name, float depth, boolean locked, Model3DSettings settings) {
      // A negative furnitureId in the settings takes the next counter value, which then advances;
      // an id of 0 or more is kept as given and leaves the counter alone. For example, with the
      // counter at 4 and furnitureId -1, the id is 4 and the counter becomes 5.
      this(parent, settings.furnitureId >= 0 ? settings.furnitureId : loadedCount++, name, FurnitureType.UNDEFINED, settings);
      this.modelDepth = depth;
      this.isLocked = locked;
   }

   /** Keeps the model file and shows it: the model it is read into becomes this furniture's model. */
   public void setTextureSource(app.texture.TextureSource<?, ?> source) {
      // The source is kept first. Its name, asset class and managed flag then build the handle the
      // model is read from, and a load failure comes back as a CreationException from
      // setModelFromTexture.
      this.textureSource = source;
      this.setModelFromTexture(new TextureHandle(source.name, new resources.Asset(source.name, source.assetClass, source.managed)));
   }

   /** How picks test this furniture: its meshes unless its model asks for its box. */
   public collision.Hits.Precision precision = collision.Hits.Precision.MESH_INTERSECTION;
   /** The anchor nodes the furniture hangs on; null when it stands free. */
   public links.Link link;
   /** How the furniture is put in the scene. */
   public placement.Placement.Mode placementMode = placement.Placement.Mode.FREE;
   /** Whether the user may scale the furniture: its settings allow it and its model gives a scale. */
   public boolean customScale;
   /** Blend textures, by the texture (tag) they are blended over. */
   public final HashMap<String, String> blendTextures = new HashMap<>();

   public void setPrecision(collision.Hits.Precision precision) {
      this.precision = precision;
   }

   public void setLink(links.Link link) {
      this.link = link;
      // The anchors read with the furniture (none without a link) are the slots its accessories go in
      // (placeAccessory, takeAccessory, furnitureTree).
      NodeIndex index = new NodeIndex();
      // Without a link the index has no nodes, so the accessories array ends up empty and any
      // placement by anchor finds no slot.
      if (link != null) {
         index.nodes.addAll(link.target);
      }
      // Replacing the index clears every slot, so accessories placed before a new link are no
      // longer held in accessories.
      this.setNodeIndex(index);
   }

   /** Offsets the base from the position; a model without an offset leaves it. */
   public void setOffset(Vector3 offset) {
      if (offset != null) {
         this.setOffsetBasePos(offset);
      }
   }

   public void setPlacementMode(placement.Placement.Mode mode) {
      this.placementMode = mode;
   }

   /** Brings the extents and the world transform up to date once a loader has set the furniture up. */
   public void update() {
      // updateLocalExtents also writes worldExtents from the current matrix before refresh runs.
      this.updateLocalExtents();
      this.refresh();
   }

   /** Covers the parts named by tags with the material file the handle names. */
   public boolean applyMaterial(textures.TextureHandle material, ItemList<String> tags, String materialMode) {
      // The material name is wrapped in a handle whose asset class is Material and applied to the
      // tagged parts of nested furniture as well. It returns true only when every shadable child
      // applied it.
      return this.applyShading(new TextureHandle(material.name, new resources.Asset(material.name, app.material.Material.class, material.managed)), tags, true);
   }

   /** Puts back the materials the models came with, on every part. */
   public void restoreDefaultMaterials() {
      // SimpleObj children reset their representation, while nested furniture recurses; any other
      // child is left as it is.
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof SimpleObj) {
            Representation3D representation = child.getComponent(Renderer3D.componentId);
            if (representation != null) {
               representation.reset();
            }
         } else if (child instanceof Furniture2) {
            ((Furniture2) child).restoreDefaultMaterials();
         }
      }
   }

   /** Blends the texture over the tagged one when blending is on, and switches the usage to match. */
   public void applyBlending(String blendTexture, String tag, materials.Usage usage, boolean blending) {
      // Blend textures are keyed by the tag, so blending again over the same tag replaces the
      // earlier texture. Turning blending off drops the entry, and the usage is then switched
      // without animation either way.
      if (blending) {
         this.blendTextures.put(tag, blendTexture);
      } else {
         this.blendTextures.remove(tag);
      }
      this.setUsage(blending, usage, false);
   }

   /**
    * A config point belongs to an accessory when the point's values list holds the accessory's
    * label.
    */
   private static boolean hasLabel(ChildObj accessory, NorleTec point) {
      return point.data.values.contains(accessory.label);
   }

   public static boolean isNotHidden(Model3D.ModelEntry entry) {
      return !entry.hidden;
   }

   private static boolean isNotConfigurable(Model3D.ModelEntry entry) {
      return !entry.configurable;
   }

   private static boolean hasName(String name, Model3D.ModelEntry entry) {
      return entry.name.equals(name);
   }

   /**
    * Takes the square root of the squared distance and compares it inclusively. For example, a
    * squared distance of 0.25 gives 0.5, which counts as far for a minDistance of 0.5.
    */
   private static boolean isFarFrom(Vector32 position, float minDistance, NorleTec point) {
      return (float) Math.sqrt(((VectorBase) point.getPosition()).dst2((VectorBase) position)) >= minDistance;
   }

   /**
    * Only a config point whose values hold exactly one id, equal to zoneId, counts; a point
    * listing that zone together with others does not.
    */
   private static boolean isZonePointFor(String zoneId, BasicObj obj) {
      if (obj instanceof NorleTec) {
         ItemList zoneIds = ((NorleTec) obj).data.values;
         if (zoneIds.size == 1 && ((String) zoneIds.get(0)).equals(zoneId)) {
            return true;
         }
      }
      return false;
   }

   private static boolean isFurnitureWithId(long furnitureId, BasicObj obj) {
      return obj instanceof Furniture2 && ((Furniture2) obj).id == furnitureId;
   }

   private static boolean isNorleTec(BasicObj obj) {
      return obj instanceof NorleTec;
   }

   private static boolean isInfoPoint(BasicObj obj) {
      return obj instanceof InfoPoint;
   }

   /**
    * A null source leaves both lists as they are; otherwise each list is emptied and refilled, so
    * the ListPair keeps its own list objects.
    */
   public void copyLists(ListPair source) {
      if (source != null) {
         ListPair target = this.lists;
         ((ItemList) target.second).clear();
         ((ItemList) target.second).addAll((ItemList) source.second);
         ((ItemList) target.first).clear();
         ((ItemList) target.first).addAll((ItemList) source.first);
      }
   }

   /**
    * Shadable children get the update directly. Nested furniture is reached only when recursive is
    * set, and children of any other kind are skipped.
    */
   public <Data> void updateAttributeRecursive(boolean recursive, String name, Attribute attribute, Data value) {
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            ((Shadable) child).updateAttribute(name, attribute, value);
         } else if (recursive && child instanceof Furniture2) {
            ((Furniture2) child).updateAttributeRecursive(true, name, attribute, value);
         }
      }
   }

   /**
    * Returns false for a null accessory or when this furniture has no slots yet. A labelled
    * accessory goes to the anchor of that name on its own parent. An unlabelled one takes the
    * first of its named nodes that matches exactly one node here, or else is handed to child
    * accessories; it throws when nothing fits.
    */
   public boolean placeAccessory(ChildObj accessory, Map<Furniture2, ItemList<ChildObj>> removed, boolean reposition, Model3D.Placement placement) throws AccessoryPlacementException {
      if (accessory != null && this.accessories != null) {
         String label = accessory.label;
         Matrix4 anchorMatrix = null;
         // An empty label is treated the same as no label.
         if (label != null && !label.isEmpty()) {
            Furniture2 parent = accessory.getParent();
            SceneNode anchor = (SceneNode) parent.nodeIndex.nodes.first(node -> label.equals(((SceneNode) node).name));
            // No anchor of that name exists on the accessory's parent; the exception carries no
            // furniture.
            if (anchor == null) {
               throw new AccessoryPlacementException(accessory, (Furniture2) null, "Accessory parent not found");
            }
            int anchorIndex = parent.nodeIndex.nodes.indexOf(anchor);
            if (anchorIndex <= -1) {
               throw new AccessoryPlacementException(accessory, parent, "Accessory anchor not found : invalid index");
            }
            // The placement happens on the accessory's parent, not on this furniture, using the
            // anchor's world matrix.
            return parent.placeAccessoryAt(accessory, anchorIndex, anchor.computeWorldMatrix(), removed, reposition, placement);
         }

         ItemList anchors = accessory.nodeIndex.namedNodes;
         Iterator anchorIterator = anchors.iterator();
         // Names matching no node or several nodes here are skipped. For example, with accessory
         // anchors "leg" and "top", and this furniture holding two "leg" nodes and one "top" node,
         // "top" is used.
         while (true) {
            if (!anchorIterator.hasNext()) {
               Gdx.app.debug("Accessory not compatible",
                       "No slot with the accessory type and location exists in this furniture");
               break;
            }
            SceneNode anchor = (SceneNode) anchorIterator.next();
            ItemList matches = this.nodeIndex.findNodesByName(anchor.name);
            if (matches.size == 1) {
               anchorMatrix = ((SceneNode) matches.get(0)).computeWorldMatrix();
               break;
            }
         }

         // Child accessories are tried in order, and the first that accepts the accessory ends the
         // search. An exception thrown by a child's placement leaves this method at once.
         if (anchorMatrix == null) {
            for (BasicObj child : this.getComposedChildren()) {
               if (child instanceof ChildObj && ((ChildObj) child).placeAccessory(accessory, removed, reposition, placement)) {
                  return true;
               }
            }
            throw new AccessoryPlacementException(accessory, this, "Accessory is not compatible");
         }

         // Repeats the matching rule of the first pass so that the slot index belongs to the same
         // anchor as anchorMatrix.
         int slotIndex = -1;
         for (Object entry : anchors) {
            SceneNode anchor = (SceneNode) entry;
            ItemList matches = this.nodeIndex.findNodesByName(anchor.name);
            if (matches.size == 1) {
               slotIndex = this.nodeIndex.nodes.indexOf(matches.get(0));
               break;
            }
         }

         if (slotIndex <= -1) {
            throw new AccessoryPlacementException(accessory, this, "Accessory index error on default anchor");
         }
         return this.placeAccessoryAt(accessory, slotIndex, anchorMatrix, removed, reposition, placement);
      }
      return false;
   }

   /**
    * slotIndex must lie within accessories. The old occupant is taken out of the object layer and
    * recorded in removed. The method returns false only when the flipped overlap test rejects the
    * placement; the slot is then left unchanged and the point is synced to the previous occupant.
    */
   public final boolean placeAccessoryAt(ChildObj accessory, int slotIndex, Matrix4 anchorMatrix, Map<Furniture2, ItemList<ChildObj>> removed, boolean reposition, Model3D.Placement placement) {
      ChildObj previous = this.accessories.get(slotIndex);
      if (previous != null) {
         // The offset base of the previous occupant's root is updated before the accessory leaves
         // the layer.
         ObjectLayer.updateOffsetBase(previous.getRootParent());
         ((ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)).removeEntity(previous);
         // removed is optional; with it, the occupant and its nested accessories are listed under
         // the root furniture.
         if (removed != null) {
            this.collectAccessoryMap(removed, previous);
         }
      }

      boolean placed = true;
      if (reposition) {
         if (placement != null) {
            Vector3 position = placement.position;
            Quaternion rotation = placement.rotation;
            // An explicit placement rotates the accessory about the centre of its own object
            // bounds and then sets the given position.
            accessory.rotateAround(new RotationQuat(rotation.x, rotation.y, rotation.z, rotation.w),
                    accessory.computeObjectBounds().center());
            accessory.setPosition(position.x, position.y, position.z, true);
         } else {
            MotionComponent motion = (MotionComponent) accessory.getComponent(MotionComponentType.ID);
            // The transform is copied, and libGDX Matrix4.mul post-multiplies, so the new
            // transform is the current transform times the anchor's world matrix.
            Matrix4 transform = new Matrix4(motion.transform);
            transform.mul(anchorMatrix);
            motion.setTransform(transform);
         }

         Furniture2 rootParent = this.getRootParent();
         // Uses this furniture's own settings field, not getSettings.
         if (this.settings.flipped && accessory.floorAligned) {
            // Reject the placement when the slightly shrunk accessory overlaps another such furniture.
            Map<Furniture2, ObjectModel> roomBounds = rootParent.getRoomBounds();
            ObjectModel accessoryBounds = accessory.getWorldBoundingBox().copy();
            // Shrinking to 90% keeps boxes that only touch from counting as overlapping. For
            // example, 2.0 x 1.0 x 0.5 becomes 1.8 x 0.9 x 0.45.
            Vector32 shrunkDimensions = new Vector32(accessoryBounds.getDimensions());
            shrunkDimensions.scale(0.9F);
            accessoryBounds.setDimensions(shrunkDimensions);
            for (Map.Entry<Furniture2, ObjectModel> entry : roomBounds.entrySet()) {
               if (entry.getKey().floorAligned && entry.getValue().overlap(accessoryBounds).exists()) {
                  placed = false;
                  break;
               }
            }
         }
      }

      // Bounds are rotated by the inverse of the root's rotation, so y is the furniture's own up.
      // lift ends up as a height to remove from the root.
      if (RenderSettings.debugMode) {
         // Move the root furniture so that accessories implying motion rest at ground level.
         Furniture2 rootParent = this.getRootParent();
         boolean impliesMotion = accessory.type.accessoryImpliesMotion;
         boolean previousImpliedMotion = previous != null && previous.type.accessoryImpliesMotion;
         ItemList<BasicObj> motionAccessories = this.getRootParent().filter(Furniture2::impliesMotion);
         RotationQuat rotation = rootParent.getRotation();
         RotationQuat inverseRotation = new RotationQuat(rotation);
         inverseRotation.invert();
         float lift;
         // Replacing a motion accessory aligns the new accessory's top with the old one's. For
         // example, tops of 0.30 and 0.25 move the new one by -0.05, and lift becomes its moved
         // bottom.
         if (impliesMotion) {
            if (previous != null) {
               ObjectModel accessoryBounds = accessory.getExternalModelBB();
               accessoryBounds.rotate(inverseRotation);
               float accessoryTop = accessoryBounds.max().y;
               ObjectModel previousBounds = previous.getExternalModelBB();
               previousBounds.rotate(inverseRotation);
               accessory.setPosition(0.0F, -(accessoryTop - previousBounds.max().y), 0.0F, true);
               ObjectModel movedBounds = accessory.getExternalModelBB();
               movedBounds.rotate(inverseRotation);
               lift = movedBounds.min().y;
            } else {
               // The first motion accessory in the tree, other than this one, whose model shares
               // the asset name sets the top height to match; this reads the model and
               // representation of the accessory and of each such furniture.
               String modelName = ((Representation3D) accessory.model.getComponent(Renderer3D.componentId)).getAsset().name;
               BasicObj sibling = (BasicObj) motionAccessories.first(obj -> isOtherWithModelName(accessory, modelName, obj));
               if (sibling != null) {
                  float siblingTop = sibling.getWorldBoundingBox().max().y;
                  ObjectModel accessoryBounds = accessory.getExternalModelBB();
                  accessoryBounds.rotate(inverseRotation);
                  accessory.setPosition(0.0F, siblingTop - accessoryBounds.max().y, 0.0F, true);
                  ObjectModel movedBounds = accessory.getExternalModelBB();
                  movedBounds.rotate(inverseRotation);
                  lift = movedBounds.min().y;
               } else {
                  // With no such sibling, the accessory's top is put at the bottom of the rest of
                  // the furniture, and the root is not lifted.
                  ObjectModel restBounds = rootParent.getWorldBoundingBoxWithout(motionAccessories);
                  restBounds.rotate(inverseRotation);
                  float restBottom = restBounds.min().y;
                  ObjectModel accessoryBounds = accessory.getExternalModelBB();
                  accessoryBounds.rotate(inverseRotation);
                  accessory.setPosition(0.0F, restBottom - accessoryBounds.max().y, 0.0F, true);
                  lift = 0.0F;
               }
            }
         } else if (previousImpliedMotion) {
            // Swapping a motion accessory for one without motion uses the bottom of the furniture
            // without its motion accessories as the lift.
            ObjectModel restBounds = rootParent.getWorldBoundingBoxWithout(motionAccessories);
            restBounds.rotate(inverseRotation);
            lift = restBounds.min().y;
         } else {
            lift = 0.0F;
         }

         // The root moves by -lift. For example, a lift of -0.12 raises it by 0.12. The shadow
         // height then follows the new bottom.
         rootParent.setPosition(new Vector32(0.0F, -lift, 0.0F), true);
         rootParent.setShadowHeight(rootParent.getWorldBoundingBox().min().y);
      }

      // After every placement, a root whose box reaches below 0 is raised by that amount. For
      // example, a bottom of -0.05 moves it up by 0.05, while a bottom of 0 or more leaves it.
      float bottom = this.getRootParent().getWorldBoundingBox().min().y;
      if (bottom < 0.0F) {
         this.getRootParent().setPosition(0.0F, -bottom, 0.0F, true);
      }

      if (!placed) {
         this.syncNorleTec(previous);
         return false;
      }

      // Only an accepted placement fills the slot. An accessory placed into another accessory
      // drops that accessory's rotate handle.
      this.accessories.set(slotIndex, accessory);
      this.syncNorleTec(accessory);
      if (this instanceof ChildObj) {
         ((ChildObj) this).removeRotateHandle();
      }
      return true;
   }

   /**
    * Results are combined with a non-short-circuit AND, so every child is still shaded after one
    * fails. Nested furniture is shaded only when recursive is set, and other children are skipped.
    * An asset apply failure becomes a ShadeException naming the shade and this furniture.
    */
   public boolean applyShading(TextureHandle texture, ItemList<String> targets, boolean recursive) {
      try {
         boolean applied = true;
         for (BasicObj child : this.getComposedChildren()) {
            boolean result;
            if (child instanceof Shadable) {
               result = child.applyShade(texture, targets);
            } else {
               if (!recursive || !(child instanceof Furniture2)) {
                  continue;
               }
               result = ((Furniture2) child).applyShading(texture, targets, true);
            }
            applied &= result;
         }
         return applied;
      } catch (Representation3D.RepresentationException.AssetApplyException e) {
         throw new FurnitureException.ShadeException(texture, this, e);
      }
   }

   /**
    * A null accessory, or no own config point whose values hold its label, leaves everything
    * unchanged; otherwise the first such point is updated.
    */
   public final void syncNorleTec(ChildObj accessory) {
      if (accessory == null) {
         return;
      }
      ItemList<NorleTec> ownPoints = this.collectConfigPoints();
      NorleTec point = null;
      for (int i = 0; i < ownPoints.size; i++) {
         NorleTec candidate = (NorleTec) ownPoints.items[i];
         if (hasLabel(accessory, candidate)) {
            point = candidate;
            break;
         }
      }
      if (point == null) {
         return;
      }

      ItemList<String> zoneIds = point.data.values;
      ItemList<NorleTec> allPoints = this.getConfigPoints();
      UiState.UiMode uiMode = this.settings.paint.uiOf(PoiShading.currentMode);
      // With config points enabled, the point carries the accessory and switches to CONFIG mode.
      // It is deactivated when the UI mode is not ALL_POI and the accessory's bounds have no
      // volume.
      if (ShaderSources.ENABLE_CONFIG_POINTS) {
         point.model = accessory;
         if (uiMode != UiState.UiMode.ALL_POI && !accessory.computeObjectBounds().hasVolume()) {
            point.active = false;
         }
         point.setMode(NorleTec.ConfigMode.CONFIG);
      } else {
         // Without config points enabled, the point goes to the box centre plus the z axis scaled
         // by half the x dimension. For example, centre (1, 0, 2), width 0.8 and z axis (0, 0, 1)
         // give (1, 0, 2.4).
         ObjectModel bounds = accessory.getWorldBoundingBox();
         if (bounds.isValid()) {
            Vector32 position = bounds.center();
            Vector32 dimensions = bounds.getDimensions();
            Vector32 offset = bounds.axisZ();
            offset.scale(dimensions.x / 2.0F);
            position.add(offset);
            point.setPosition(position, false);
            Vector32 worldPosition = point.getWorldPosition();
            Vector32 otherPosition = new Vector32(0.0F);
            // The first other point that is visible (size above 0.001) or hangs on the accessory,
            // and that lies within a tenth of the width in x and a tenth of the height in y,
            // pushes this point a tenth of the width along the x axis. Only one shift is made.
            for (int i = 0; i < allPoints.size(); i++) {
               NorleTec other = allPoints.get(i);
               otherPosition.set(other.getWorldPosition());
               // Shift the point when another visible point already sits at nearly the same place.
               if (other != point
                       && (other.size > 0.001F || other.getParent() == accessory)
                       && Math.abs(worldPosition.x - otherPosition.x) < dimensions.x / 10.0F
                       && Math.abs(worldPosition.y - otherPosition.y) < dimensions.y / 10.0F) {
                  Vector32 shifted = bounds.axisX();
                  shifted.scale(dimensions.x / 10.0F);
                  position.add(shifted);
                  point.setPosition(position, false);
                  break;
               }
            }
            point.model = accessory;
            point.active = false;
         } else {
            // Invalid bounds return the point to its orientation position with no model, so it
            // offers to add an accessory.
            point.model = null;
            point.setPosition(point.orientation, false);
            point.setMode(NorleTec.ConfigMode.ADD_ACCESSORY);
         }
      }

      // Only when models are set. With no zone ids, the point is deactivated if any model entry is
      // visible and keeps its state otherwise. With zone ids, a modular point, or one whose
      // external model has only configurable entries, keeps its state, and any other point is
      // deactivated.
      if (this.models != null) {
         if (!(zoneIds.isEmpty() && Iterables.any(this.models, Furniture2::isNotHidden))) {
            if (zoneIds.isEmpty() || point.modular) {
               return;
            }
            if (point.hasExternalModel() && !Iterables.any(point.model.models, Furniture2::isNotConfigurable)) {
               return;
            }
         }
         point.active = false;
      }
   }

   /**
    * The corner is centre + y axis*h/2 + x axis*w/2 - z axis*d/2. For example, centre (0, 0, 0),
    * dimensions (2, 1, 4) and aligned axes give (1, 0.5, -2). Invalid bounds, as when there are no
    * shadable children, leave both extents unchanged.
    */
   public void updateLocalExtents() {
      ObjectModel bounds = this.computeObjectBounds();
      if (bounds.isValid()) {
         Vector32 corner = bounds.center();
         Vector32 up = new Vector32(bounds.axisY());
         up.scale(bounds.getDimensions().y / 2.0F);
         corner.add(up);
         Vector32 right = new Vector32(bounds.axisX());
         right.scale(bounds.getDimensions().x / 2.0F);
         corner.add(right);
         Vector32 forward = new Vector32(bounds.axisZ());
         forward.scale(-bounds.getDimensions().z / 2.0F);
         corner.add(forward);
         this.localExtents.set(corner);
         Vector32 extents = this.worldExtents;
         extents.set(this.localExtents);
         extents.mul(this.getMatrix());
      }
   }

   /**
    * Called by the motion listener set in the constructor, with the new matrix, so worldExtents
    * follows every transform change without recomputing bounds.
    */
   private void updateWorldExtents(Matrix4 matrix) {
      Vector32 extents = this.worldExtents;
      extents.set(this.localExtents);
      extents.mul(matrix);
   }

   public boolean hasAccessoryOf(Furniture2 furniture) {
      // Both must share a root id, and an object with the furniture's id must exist under this
      // one.
      return furniture.getRootParent().id == this.getRootParent().id && this.findAccessoryById(furniture.id) != null;
   }

   public <Data> void createAttributeRecursive(boolean recursive, String name, Attribute attribute, Data value) {
      // Same dispatch as updateAttributeRecursive, but creating the attribute under a name.
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            ((Shadable) child).createAttribute(name, attribute, value);
         } else if (recursive && child instanceof Furniture2) {
            ((Furniture2) child).createAttributeRecursive(true, name, attribute, value);
         }
      }
   }

   public <Data> void createAttributeRecursive(boolean recursive, Attribute attribute, Data value) {
      // As the named variant, but creating the attribute without a name.
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            ((Shadable) child).createAttribute(attribute, value);
         } else if (recursive && child instanceof Furniture2) {
            ((Furniture2) child).createAttributeRecursive(true, attribute, value);
         }
      }
   }

   @Override
   public void clearAll() {
      // Intentionally does nothing.
   }

   /**
    * Builds hidden config points from the second list, then adds zone points for configurable
    * model entries, then hidden info points from the first list. The info points are not kept in
    * any list here.
    */
   public void createSceneObjects() {
      if (this.lists != null) {
         ItemList<NorleTec> points = new ItemList<>(16);
         ItemList configEntries = (ItemList) this.lists.second;
         for (Object entry : configEntries) {
            NorleTec point = new NorleTec((ConfigEntry) entry, this.nodeIndex, this);
            point.hide();
            points.add(point);
         }

         if (this.models != null) {
            // Zone points must keep at least 1% of the bounding box diagonal from collected
            // points. For example, dimensions (2, 1, 2) give a length of 3 and a minimum of 0.03.
            float minDistance = this.getObjectBoundingBox().getDimensions().len() * 0.01F;
            ItemList<NorleTec> existingPoints = this.collectConfigPoints();
            for (NorleTec existing : existingPoints) {
               ConfigEntry existingData = existing.data;
               // A point that names exactly one explicit zone already stands for that zone and
               // gets no extra zone points.
               if (existingData.explicitZones && existingData.values.size == 1) {
                  continue;
               }
               for (BasicObj child : this.getComposedChildren()) {
                  if (!(child instanceof ZoneProvider)) {
                     continue;
                  }
                  ConfigEntry pointData = existing.data;
                  // Uses the point's own zone ids when they are explicit and non-empty, else those
                  // of the zone-providing child.
                  ItemList zoneIds = !pointData.values.isEmpty() && pointData.explicitZones
                          ? pointData.values
                          : ((ZoneProvider) child).getZoneIds();
                  for (String zoneId : (ItemList<String>) zoneIds) {
                     Model3D.ModelEntry entry = null;
                     // The first model entry whose name equals the zone id is used.
                     for (int i = 0; i < this.models.size; i++) {
                        Model3D.ModelEntry candidate = (Model3D.ModelEntry) this.models.items[i];
                        if (hasName(zoneId, candidate)) {
                           entry = candidate;
                           break;
                        }
                     }

                     // A zone point is made only for a configurable entry, and only when no point
                     // under this furniture stands for that zone alone.
                     if (entry != null && entry.configurable && !this.any(obj -> isZonePointFor(zoneId, obj))) {
                        ZoneComponent zones = (ZoneComponent) child.getComponent(ZoneComponentType.ID);
                        NorleTec zonePoint = new NorleTec(zoneId, this);
                        Vector32 position = null;
                        for (Object candidate : zones.zones.positionsOf(zoneId)) {
                           // The first candidate position that every collected point is far
                           // enough from is used. With no such position, no zone point is created.
                           if (allFarFrom(points, minDistance, (Vector32) candidate)) {
                              position = (Vector32) candidate;
                              break;
                           }
                        }
                        if (position != null) {
                           // The point is also added to points, so later candidates keep their
                           // distance from it too.
                           zonePoint.setPosition(position.x, position.y, position.z, true);
                           zonePoint.hide();
                           points.add(zonePoint);
                        }
                     }
                  }
               }
            }
         }

         ItemList infoEntries = (ItemList) this.lists.first;
         for (Object entry : infoEntries) {
            new InfoPoint((SimpleConfigEntry) entry, this).hide();
         }
      }
   }

   /**
    * True only for a non-null position that no point lies closer to than minDistance; with an
    * empty list, any non-null position passes.
    */
   private static boolean allFarFrom(ItemList<NorleTec> points, float minDistance, Vector32 position) {
      if (position != null) {
         Functions.Predicate<NorleTec> tooClose = point -> !isFarFrom(position, minDistance, point);
         if (!Iterables.any(points, tooClose)) {
            return true;
         }
      }
      return false;
   }

   // The same members under the names other parts of the scene call them by.

   public Model3DSettings getConfig() {
      return getSettings();
   }

   public Model3DSettings getModelSettings() {
      return getSettings();
   }

   public ItemList<NorleTec> getOwnConfigPoints() {
      return collectConfigPoints();
   }

   public NorleTec norleTecOf(ChildObj accessory) {
      return findNorleTecFor(accessory);
   }

   public NorleTec getPoiFor(ChildObj accessory) {
      return findNorleTecFor(accessory);
   }

   public ItemList<InfoPoint> getPois() {
      return getInfoPoints();
   }

   public ChildObj findChild(long accessoryId) {
      return findAccessoryById(accessoryId);
   }

   public ChildObj findChild(ChildObj accessory) {
      // The accessory must not be null, since its id is read.
      return findAccessoryById(accessory.id);
   }

   /** Switches a usage of the materials (such as blending) on or off; animated asks for a fade. */
   public void setUsage(boolean enabled, Usage usage, boolean animated) {
      // The map value records whether the switch was animated; turning a usage off removes it
      // whatever flag it was stored with.
      if (enabled) {
         this.usages.put(usage, animated);
      } else {
         this.usages.remove(usage);
      }
   }

   /** Turns every texture to the angle, in degrees. */
   public void rotateTexture(boolean clockwise, Usage usage, float angle) {
      this.rotateTexture(clockwise, null, usage, angle);
   }

   /** Turns the named texture (every texture for null) to the angle, in degrees, and switches the usage on. */
   public void rotateTexture(boolean clockwise, String texture, Usage usage, float angle) {
      // Clockwise angles are stored negated, so 90 clockwise is kept as -90. A usage already on
      // keeps its animated flag, because putIfAbsent does not replace it.
      this.textureRotations.put(texture, clockwise ? -angle : angle);
      this.usages.putIfAbsent(usage, false);
   }

   public ItemList<BasicObj> collectChildren(ItemList<BasicObj> result) {
      return collectObjects(result);
   }

   public void selectOwn(SelectionGroups.SelectionGroup group, String... names) {
      selectGroup(group, names);
   }

   public void selectWithChildren(SelectionGroups.SelectionGroup group) {
      selectRecursive(group);
   }

   /** The furniture an accessory belongs to at the top; a furniture is its own. */
   public Furniture2 getTopLevel() {
      return this;
   }

   /** Adds this furniture and, for accessories, those above it up to the top level. */
   public void collectAncestors(ItemList<Furniture2> ancestors) {
      ancestors.add(this);
   }

   public ChildObj findAccessoryById(long accessoryId) {
      // Searches everything under this furniture for the object with the id and returns it cast to
      // ChildObj, or null when none matches.
      return (ChildObj) this.first(obj -> isFurnitureWithId(accessoryId, obj));
   }

   public ItemList<NorleTec> getConfigPoints() {
      // Covers the whole tree from the root, unlike collectConfigPoints, which sees only direct
      // children.
      return this.getRootParent().filter(Furniture2::isNorleTec);
   }

   public ItemList<InfoPoint> getInfoPoints() {
      return this.getRootParent().filter(Furniture2::isInfoPoint);
   }

   public Furniture2 getFlippedOrNull() {
      return this.getSettings().flipped ? this : null;
   }

   public NorleTec findNorleTecFor(ChildObj accessory) {
      // Only direct children are checked, and a point is matched by identity with the accessory it
      // carries.
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof NorleTec) {
            NorleTec point = (NorleTec) child;
            if (point.model == accessory) {
               return point;
            }
         }
      }
      return null;
   }

   /**
    * The union of the shadable children's object bounds. With no such child the result is a fresh
    * ObjectModel, which callers test with isValid.
    */
   public ObjectModel computeObjectBounds() {
      ObjectModel bounds = new ObjectModel();
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            bounds.extend(child.getObjectBoundingBox());
         }
      }
      return bounds;
   }

   /**
    * Each furniture in the tree that has a model maps to its model's world box, and furniture
    * without a model is left out.
    */
   public Map<Furniture2, ObjectModel> getRoomBounds() {
      HashMap<Furniture2, ObjectModel> boundsByFurniture = new HashMap<>();
      ItemList<Furniture2> withModel = Iterables.filter(this.furnitureTree, Furniture2::hasModel);
      for (Furniture2 furniture : withModel) {
         boundsByFurniture.put(furniture, furniture.model.getWorldBoundingBox());
      }
      return boundsByFurniture;
   }

   /**
    * Adds this furniture, its plain children, and recursively the contents of accessories that are
    * not top level. Top-level accessories and everything under them are left out.
    */
   public ItemList<BasicObj> collectObjects(ItemList<BasicObj> result) {
      result.add(this);
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof ChildObj) {
            ChildObj accessory = (ChildObj) child;
            if (!accessory.topLevel) {
               accessory.collectObjects(result);
            }
         } else {
            result.add(child);
         }
      }
      return result;
   }

   public Furniture2 findFurniture(long furnitureId) {
      // -1 returns this furniture; any other id returns the first match in the furniture tree, or
      // null.
      if (furnitureId == -1L) {
         return this;
      }
      Iterator<Furniture2> iterator = this.furnitureTree.iterator();
      while (iterator.hasNext()) {
         Furniture2 furniture = iterator.next();
         if (hasId(furnitureId, furniture)) {
            return furniture;
         }
      }
      return null;
   }

   private static boolean hasId(long furnitureId, Furniture2 furniture) {
      return furniture.id == furnitureId;
   }

   public ItemList<NorleTec> collectConfigPoints() {
      // Direct children only, in child order.
      ItemList<NorleTec> points = new ItemList<>(16);
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof NorleTec) {
            points.add((NorleTec) child);
         }
      }
      return points;
   }

   public Model3DSettings getSettings() {
      // Accessories read the root's settings, while the settings field is this object's own, as
      // used in placeAccessoryAt and selectGroup.
      return this.getRootParent().settings;
   }

   @Override
   public Furniture2 getParent() {
      return (Furniture2) super.getParent();
   }

   public void collectIfFlipped(ItemList<Furniture2> result) {
      if (this.getSettings().flipped) {
         result.add(this);
      }
   }

   @Override
   public Furniture2 getRootParent() {
      return (Furniture2) super.getRootParent();
   }

   @Override
   public void addCropMask(boolean crop) {
      // Only a room of a flooring type with a model keeps the crop flag itself, applying it to the
      // model and to children named "fakefloor"; anything else uses the inherited behaviour.
      if (this.isARoom() && this.type.isFlooring) {
         SimpleObj currentModel = this.model;
         if (currentModel != null) {
            this.crop = crop;
            currentModel.addCropMask(crop);
            for (BasicObj child : this.getComposedChildren()) {
               if (child.getName().equals("fakefloor")) {
                  child.addCropMask(crop);
               }
            }
            return;
         }
      }
      super.addCropMask(crop);
   }

   /**
    * The furniture a grouped accessory is selected with: going up through grouped accessories,
    * the first one that is not grouped. Null when this one is not a grouped accessory.
    */
   public Furniture2 getGroupParent() {
      Furniture2 current = this;
      // For example, if A is grouped under B, B is grouped under C and C is not grouped, A returns
      // C. The climb also stops at an object with no parent.
      while (current instanceof ChildObj && ((ChildObj) current).grouped && current.getParent() != null) {
         current = current.getParent();
      }
      return current == this ? null : current;
   }

   public void enableCropEffect() {
      this.cropEffect = true;
   }

   public void disableCropEffect() {
      this.cropEffect = false;
   }

   @Override
   public void centerInstanceToPos(Model3D.Orientation orientation) {
      // The model's world centre is kept in place. For example, a centre of (1, 0, 1) before and
      // (1.2, 0, 1) after centring gives a shift of (0.2, 0, 0), which the model is moved back by.
      SimpleObj currentModel = this.model;
      if (currentModel != null) {
         Vector32 centerBefore = currentModel.getWorldBoundingBox().center();
         this.model.centerInstanceToPos(orientation);
         SizeComponent size = (SizeComponent) this.getComponent(SizeComponentType.ID);
         // A fixed size takes its centre from the newly centred model before the shift is undone.
         if (size != null && size.getFixedSize() != null) {
            size.setCenter(this.model.getObjectBoundingBox().center());
         }
         Vector32 shift = this.model.getWorldBoundingBox().center();
         shift.sub(centerBefore);
         this.model.setPosition(-shift.x, -shift.y, -shift.z, true);
      }
   }

   @Override
   public ObjectModel getExternalModelBB() {
      // Unites the world boxes of shadable children with the external boxes of accessories that
      // are not top level, reaching nested accessories through recursion.
      ObjectModel bounds = new ObjectModel();
      bounds.reset();
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            bounds.extend(child.getWorldBoundingBox());
         } else if (child instanceof ChildObj && !((ChildObj) child).topLevel) {
            bounds.extend(child.getExternalModelBB());
         }
      }
      return bounds;
   }

   /**
    * Matches other furniture showing a model with the same asset name, reading the model's
    * representation of each furniture it is given.
    */
   private static boolean isOtherWithModelName(Furniture2 furniture, String modelName, BasicObj obj) {
      if (obj instanceof Furniture2 && obj != furniture) {
         return ((Representation3D) ((Furniture2) obj).model.getComponent(Renderer3D.componentId)).getAsset().name.equals(modelName);
      }
      return false;
   }

   @Override
   public void remove() {
      // The model reference is dropped before the inherited removal runs.
      this.model = null;
      super.remove();
   }

   /**
    * Walks the furniture under this one for an anchor named by the label. With furnitureId -1 any
    * furniture qualifies; otherwise only the furniture with that id, for example id 12. The first
    * match has its slot emptied and its previous occupant returned, which is null when the slot
    * was empty; with no match the result is null.
    */
   public ChildObj takeAccessory(String label, long furnitureId) {
      Iterator iterator = this.filter(Furniture2::isFurniture).iterator();
      while (iterator.hasNext()) {
         Furniture2 furniture = (Furniture2) iterator.next();
         SceneNode anchor = (SceneNode) furniture.nodeIndex.nodes.first(node -> label.equals(((SceneNode) node).name));
         int anchorIndex = furniture.nodeIndex.nodes.indexOf(anchor);
         long matchedId = -1L;
         if (furnitureId != -1L) {
            matchedId = furniture.id;
         }

         if (anchorIndex >= 0 && matchedId == furnitureId) {
            ChildObj accessory = furniture.accessories.get(anchorIndex);
            furniture.accessories.set(anchorIndex, null);
            if (accessory != null) {
               // The freed config point drops its model and returns to add-accessory mode, active
               // again. Without config points enabled, it also moves back to its orientation
               // position.
               NorleTec point = furniture.collectConfigPoints().first(candidate -> hasLabel(accessory, candidate));
               if (point != null) {
                  point.model = null;
                  if (!ShaderSources.ENABLE_CONFIG_POINTS) {
                     point.setPosition(point.orientation, false);
                  }
                  point.setMode(NorleTec.ConfigMode.ADD_ACCESSORY);
                  point.active = true;
               }
            }
            return accessory;
         }
      }
      return null;
   }

   @Override
   public void setAsRoom(boolean room) {
      // SimpleObj children take the room state read back through isARoom after the inherited call.
      super.setAsRoom(room);
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof SimpleObj) {
            child.setAsRoom(this.isARoom());
         }
      }
   }

   public static boolean isFurniture(BasicObj obj) {
      return obj instanceof Furniture2;
   }

   public static boolean hasModel(Furniture2 furniture) {
      return furniture.model != null;
   }

   private static boolean impliesMotion(BasicObj obj) {
      return obj instanceof Furniture2 && ((Furniture2) obj).type.accessoryImpliesMotion;
   }

   public static boolean isDimensionsNode(ModelGraph.PickableNode node) {
      // A node counts when it has a source, and either its own id or its source definition's id
      // contains "dimensions".
      return node.source() != null && (node.id().contains("dimensions") || ((PickableData) node.source()).definition.id.contains("dimensions"));
   }

   /**
    * Entries are grouped under the root furniture, with a list created on first use. Every nested
    * accessory of the given one is added to the same list, depth first.
    */
   public final void collectAccessoryMap(Map<Furniture2, ItemList<ChildObj>> removed, ChildObj accessory) {
      Furniture2 rootParent = this.getRootParent();
      if (!removed.containsKey(rootParent)) {
         removed.put(rootParent, new ItemList<>(16));
      }

      removed.get(rootParent).add(accessory);
      Array nested = new Array<>();
      for (BasicObj child : accessory.getComposedChildren()) {
         if (child instanceof ChildObj) {
            nested.add(child);
            this.collectAccessoryMap(removed, (ChildObj) child);
         }
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }

   public void selectGroup(SelectionGroups.SelectionGroup group, String... names) {
      // The whole tree is deselected for the group first. With the settings enabled, only the
      // named parts of each shadable child are selected; otherwise whole children are.
      this.getRootParent().deselect(group);
      for (BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            if (this.settings.enabled) {
               child.select(group, names);
            } else {
               child.select(group);
            }
         }
      }
   }

   /**
    * A null index is ignored, and an index with a null node list keeps the old slots. Otherwise
    * the slots are rebuilt, for example as [null, null, null] for three nodes.
    */
   public void setNodeIndex(NodeIndex index) {
      if (index != null) {
         this.nodeIndex = index;
         ItemList nodes = index.nodes;
         if (nodes != null) {
            this.accessories = new Array<>(nodes.size);
            for (int i = 0; i < index.nodes.size; i++) {
               this.accessories.add(null);
            }
         }
      }
   }

   public void addModels(Collection<? extends Model3D.ModelEntry> entries) {
      if (entries != null) {
         // On the first call, entries must be an ItemList, since its size is read through that
         // cast.
         if (this.models == null) {
            this.models = new ItemList<>(((ItemList) entries).size);
         }
         this.models.addAll(entries);
      }
   }

   /**
    * Looks for a dimensions node in the model's graph. An enabled size component with a fixed size
    * and no such node only recentres. Otherwise a size event is attached to the model, and a
    * second event, built from the component's size, offset and unit, replaces the component's
    * entry in its system.
    */
   public void setModel(SimpleObj newModel) {
      this.model = newModel;
      Representation3D representation = (Representation3D) newModel.getComponent(Renderer3D.componentId);
      ModelGraph.PickableNode dimensionsNode = null;
      if (representation != null) {
         dimensionsNode = (ModelGraph.PickableNode) representation.graph.nodes().first(Furniture2::isDimensionsNode);
      }

      int sizeComponentId = SizeComponentType.ID;
      SizeComponent size = (SizeComponent) this.getComponent(sizeComponentId);
      if (size != null && size.config.enabled) {
         if (dimensionsNode == null && size.getFixedSize() != null) {
            size.setCenter(this.model.getObjectBoundingBox().center());
         } else {
            Components.attach(this.model, new SizeComponentType.SizeEvent());
            SizeComponentType.SizeEvent event = new SizeComponentType.SizeEvent();
            event.set(0.0F, 0.0F, 0.0F);
            float width = size.getSize().x;
            float height = size.getSize().y;
            float depth = size.getSize().z;
            // Height and depth are swapped between the component and the event.
            Vector32 eventSize = event.size;
            // For example, a component size of (2, 1, 0.5) gives an event size of (2, 0.5, 1).
            eventSize.x = width;
            eventSize.y = depth;
            eventSize.z = height;
            float offsetX = size.getOffset().x;
            float offsetY = size.getOffset().y;
            float offsetZ = size.getOffset().z;
            Vector32 eventOffset = event.offset;
            eventOffset.x = offsetX;
            eventOffset.y = offsetY;
            eventOffset.z = offsetZ;
            event.unit = size.config.unit;
            ComponentSystem system = Components.systemFor(sizeComponentId);
            // The furniture leaves the size system before the new event is attached, so it is not
            // handled there twice.
            if (system != null) {
               system.remove(this);
            }
            Components.attach(this, event);
         }
      }
   }

   public void setModelFromTexture(TextureHandle texture) {
      try {
         // A load failure is wrapped with this furniture's name and id.
         this.setModel(new TextureModel(this, texture));
      } catch (ComponentSystem.SystemException.ModelLoadException e) {
         throw new FurnitureException.CreationException(this, e);
      }
   }

   /**
    * The slots must already exist through setNodeIndex, since accessories is iterated without a
    * null check. Empty slots and top-level accessories are skipped.
    */
   public void selectRecursive(SelectionGroups.SelectionGroup group) {
      SimpleObj currentModel = this.model;
      if (currentModel != null) {
         currentModel.select(group);
      }

      for (ChildObj accessory : this.accessories) {
         if (accessory != null && !accessory.topLevel) {
            accessory.selectRecursive(group);
         }
      }
   }

   /**
    * Ties every furniture error to Furniture2 through TypedException.
    */
   public static class FurnitureException extends TypedException {
      public FurnitureException(String message, Throwable cause) {
         super(Furniture2.class, message, cause);
      }

      public static final class CreationException extends FurnitureException {
         public CreationException(Furniture2 furniture, Throwable cause) {
            // For example, furniture "sofa_7" with id 7 reads "...of the Furniture sofa_7::[7]:".
            super("An error occurred during the creation of the Furniture " + furniture.getName() + "::[" + furniture.id + "]:", cause);
         }
      }

      public static final class ShadeException extends FurnitureException {
         public ShadeException(Shade shade, Furniture2 furniture, Throwable cause) {
            super("An error occured when applying the shade \"" + shade.name + "\" on furniture " + furniture.id + ":", cause);
         }
      }
   }

   /**
    * The first flag marks flooring types for addCropMask, and the second marks accessories that
    * drive the ground-level lift in placeAccessoryAt. CARPET, PARQUET, ROOLS and TILES are
    * flooring, and FOOT alone implies motion.
    */
   public enum FurnitureType {
      UNDEFINED(false, false),
      ARMCHAIR(false, false),
      SOFA(false, false),
      TABLE(false, false),
      CHAIR(false, false),
      CARPET(true, false),
      PARQUET(true, false),
      ROOLS(true, false),
      TILES(true, false),
      ARMREST(false, false),
      FOOT(false, true),
      SEAT(false, false);

      public final boolean isFlooring;
      public final boolean accessoryImpliesMotion;

      FurnitureType(boolean isFlooring, boolean accessoryImpliesMotion) {
         this.isFlooring = isFlooring;
         this.accessoryImpliesMotion = accessoryImpliesMotion;
      }
   }

   /**
    * Static bridge for the transform dispatchers: a transform this furniture follows changed to the
    * given one, so its world matrix is recomputed.
    */
   public static void onTransformChanged(Furniture2 furniture, matrices.Matrix42 transform) {
      furniture.onWorldTransformChanged();
   }
}
