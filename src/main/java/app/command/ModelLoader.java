/*
 * Turns queued Model3D descriptions into scene objects and can undo the result. addModel sorts
 * each description into the furniture, accessory or shade queue. perform then builds furniture
 * items first, registering each in the object layer, and builds accessories next, finding each
 * parent in that layer by furnitureId. After that it merges and applies the shade descriptions,
 * refreshes every touched object once, places the loaded items and can run a gather pass that
 * pushes overlapping items apart. rollback removes the accessories recorded in newAccessories,
 * re-attaches those held in pendingAccessories and removes the items recorded in roomItems, so it
 * depends on state left by perform.
 */
package app.command;

import functional.Iterables;
import jd.AccessoryType;
import bounds.ObjectModel;
import app.scene6.VectorChecks;
import collection.ItemList;
import app.common.Pair;
import collision.Hits;
import color.RgbaColor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Pickable;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;
import app.commands.Command;
import ecs.Components;
import transform.TransformComponent;
import config.AppConfig;
import placement.errors.AccessoryNoSpaceException;
import placement.errors.AccessoryPlacementException;
import placement.errors.FurnitureNoSpaceException;
import placement.errors.LinkNotFoundException;
import app.poi.FocusController;
import furniture.ChildObj;
import furniture.Furniture2;
import furniture.PlaneObj;
import gather.GatherController;
import vectors.Vector32;
import gl.state.GlStateHolder;
import graph.ForceEdge;
import graph.GraphEdge;
import graph.GraphNode;
import holder.Holder;
import app.iter.Filters;
import app.scene3.PointLightLayer;
import links.Link;
import materials.Usage;
import com.badlogic.gdx.math.Matrix4;
import app.physics.movement.MagnetMovement;
import app.scene2.SceneNodes;
import placement.Placement;
import query.GraphQuery;
import query.PathQuery;
import raycast.Intersector;
import raycast.Plane;
import refresh.Refreshable;
import app.scene5.ObjectLayer;
import app.scene5.RoomPlacer;
import app.scene5.SceneController;
import app.scene.SceneManager;
import app.editor.EditorScene;
import app.editor.WhitePageScene;
import scene.Scene;
import quadenix.selection.SelectionController;
import ecs.Entity;
import ecs.Screen;
import ecs.ServiceLocator;
import textures.TextureHandle;
import timing.Timers;
import viewer.ViewState;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Subclasses decide how items, accessories, placements and materials are built from a Model3D
 * whose payload type is T; this class only orders those calls and places the results.
 */
public abstract class ModelLoader<T> extends Command {
    /**
     * Shade descriptions queued by addModel; perform replaces the contents with a merged list in
     * which descriptions matching under sameModel appear once.
     */
    public final ItemList<Model3D<T>> shades;
    /**
     * Each furniture description paired with the item built from it; cleared at the start of
     * perform, used there for placement and read by rollback to remove the items.
     */
    public final ItemList<Pair<Model3D, Furniture2>> roomItems;
    /**
     * Accessories built by the last perform, grouped under the furniture found by the
     * description's furnitureId, not under a link-matched node; cleared at the start of perform.
     */
    public final ObjectLayer.ObjectMap newAccessories;
    /**
     * Handed to placeAccessory on every attach; never cleared here, its accessories are removed at
     * the end of perform and re-attached by rollback.
     */
    public final ObjectLayer.ObjectMap pendingAccessories;
    /**
     * Furniture descriptions queued by addModel, built in list order by perform.
     */
    public final Array<Model3D<T>> furniture;
    /**
     * Accessory descriptions queued by addModel; their parents must come from the furniture queue
     * or already be in the object layer.
     */
    public final Array<Model3D<T>> accessories;
    /**
     * When true and furniture was loaded, perform recenters the loaded group, pushes overlapping
     * items apart and selects every loaded item.
     */
    public boolean gatherEnabled;

    public ModelLoader() {
        this.shades = new ItemList<>(16);
        this.roomItems = new ItemList<>(16);
        this.newAccessories = new ObjectLayer.ObjectMap();
        this.pendingAccessories = new ObjectLayer.ObjectMap();
        this.furniture = new Array<>();
        this.accessories = new Array<>();
    }

    /**
     * Orders accessories by order from highest to lowest; in a TreeSet two accessories with equal
     * order compare as equal, so only the first one added is kept.
     */
    private static int compareDescending(final ChildObj first, final ChildObj second) {
        return -Integer.compare(first.order, second.order);
    }

    /**
     * Lowest order first, the reverse of the removal order used by rollback; equal orders collapse
     * in a TreeSet the same way.
     */
    private static int compareAscending(final ChildObj first, final ChildObj second) {
        return Integer.compare(first.order, second.order);
    }

    /**
     * Used by rollback to turn roomItems into the list of items to remove.
     */
    private static Furniture2 toItem(final Pair<Model3D, Furniture2> record) {
        return record.second;
    }

    /**
     * Used by perform to turn roomItems into the list of loaded items.
     */
    private static Furniture2 extractItem(final Pair<Model3D, Furniture2> record) {
        return record.second;
    }

    /** Static bridges let the mappers reach the private converters. */
    public static Furniture2 getPairSource(final Pair<Model3D, Furniture2> record) {
        // Gives outside code the same item that perform reads from a roomItems pair.
        return extractItem(record);
    }

    /**
     * Gives outside code the same item that rollback reads from a roomItems pair.
     */
    public static Furniture2 getPairItem(final Pair<Model3D, Furniture2> record) {
        return toItem(record);
    }

    /**
     * Keeps room items out of ground-ray placement, out of the bounding box of the loaded group
     * and out of auto placement.
     */
    private static boolean isNotRoom(final Furniture2 item) {
        return !item.isARoom();
    }

    /**
     * Public form of the room filter; true for any item not flagged as a room.
     */
    public static boolean acceptsFurniture(final Furniture2 item) {
        return isNotRoom(item);
    }

    /**
     * Two shade descriptions count as one when path, furnitureId, nodeId and textureRotation all
     * match; other fields such as tags or blending are not compared, and a null path on m2 throws.
     */
    private static boolean sameModel(final Model3D m1, final Model3D m2) {
        return m2.path.equals(m1.path) && m2.furnitureId == m1.furnitureId && m2.nodeId == m1.nodeId && m2.textureRotation == m1.textureRotation;
    }

    /**
     * Undo runs in three stages: remove newly built accessories, re-attach pending ones, remove
     * built furniture; accessories go first so their parents still exist while they are detached.
     */
    @Override
    public void rollback(final SceneController sceneToRollback) {
        // Each parent's batch is sorted on its own, so the descending order holds within one
        // parent only.
        for (final ItemList<ChildObj> accessoriesForItem : this.newAccessories.values()) {
            final TreeSet<ChildObj> sortedAccessories = new TreeSet<>(ModelLoader::compareDescending);
            accessoriesForItem.forEach(sortedAccessories::add);
            for (final ChildObj accessory : sortedAccessories) {
                // An accessory with no root parent is skipped, because the take and offset steps
                // need that furniture.
                if (accessory.getRootParent() != null) {
                    final Furniture2 furniture = accessory.getRootParent();
                    final Furniture2 accessory_parent = accessory.getParent();
                    // The root furniture gives up the accessory by its label and the id of its
                    // direct parent before the accessory itself is removed.
                    furniture.takeAccessory(accessory.label, accessory_parent.id);
                    final int i = ObjectLayer.layerKey;
                    accessory.remove();
                    // Offset bases are recomputed on the root parent after each removal, so later
                    // accessories in the batch see updated offsets.
                    ObjectLayer.updateOffsetBase(accessory.getRootParent());
                    // Listeners on ObjectLayer.modelAdded receive each accessory removed here.
                    ObjectLayer.modelAdded.dispatch(accessory);
                }
            }
        }
        // The loop runs over a copy because attachAccessory passes pendingAccessories to
        // placeAccessory, and any change made there then cannot disturb this iteration.
        final ObjectLayer.ObjectMap accessory_clone = (ObjectLayer.ObjectMap) this.pendingAccessories.clone();
        for (final Map.Entry<Furniture2, ItemList<ChildObj>> currentBatch : accessory_clone.entrySet()) {
            // Pending accessories are re-attached lowest order first.
            final TreeSet<ChildObj> sortedAccessories = new TreeSet<>(ModelLoader::compareAscending);
            currentBatch.getValue().forEach(sortedAccessories::add);
            for (final ChildObj accessory2 : sortedAccessories) {
                try {
                    // Attached with caller false and no pose; a failure is reported and the loop
                    // goes on, so one bad accessory does not stop the others.
                    this.attachAccessory(currentBatch.getKey(), accessory2, false, null);
                } catch (AccessoryPlacementException | AccessoryNoSpaceException e) {
                    GlStateHolder.reportError(e);
                }
            }
        }
        // The copy, not the live map, is flushed, matching exactly what was re-attached.
        ObjectLayer.flushPending(accessory_clone);
        // Furniture is removed last, after its accessories are settled.
        final ItemList<Furniture2> loadedItems = Iterables.map(this.roomItems, ModelLoader::toItem);
        for (final Furniture2 item : loadedItems) {
            item.remove();
        }
    }

    /**
     * Build order matters: furniture first, then accessories needing those parents, then shades
     * needing both, then refresh, placement and gather; any exception thrown on the way stops the
     * rest, including the timer tock.
     */
    @Override
    public void perform(final SceneController sceneToRollback) throws AccessoryPlacementException, LinkNotFoundException, AccessoryNoSpaceException, FurnitureNoSpaceException {
        // Paired with the tock at the end; both bracket the whole load.
        Timers.LAST_LOADING_PERIOD.tick();
        // Collects objects to refresh, so each is refreshed once after all materials and
        // accessories are in place.
        final ItemList<Refreshable> toRefresh = new ItemList<>(16);
        final ObjectLayer layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        // Captured before anything is registered; the crop scene is reset near the end only when
        // the layer held nothing before this load.
        final boolean wasEmpty = !layer.isNotEmpty();
        this.roomItems.clear();
        this.newAccessories.clear();
        // Furniture is configured fully before it is registered and before accessories look up
        // parents in the layer.
        for (final Model3D<T> model : this.furniture) {
            final Furniture2 item = this.createRoomItem(model);
            final Placement placement = this.createPlacement(item, model);
            item.setPhysicMode(model.physicMode);
            // Bounding-box precision is only ever switched on here; a false flag keeps the item's
            // own precision.
            if (model.boundingBoxHits) {
                item.setPrecision(Hits.Precision.GLOBALBOUNDINGBOX_INTERSECTION);
            }
            item.setLink(placement.link);
            item.setOffset(model.offset);
            item.setPlacementMode(placement.mode);
            if (model.scale != null) {
                final Vector32 furnitureScale = new Vector32(model.scale.x, model.scale.y, model.scale.z);
                // Custom scale requires scalable settings and depends on the VectorChecks result
                // for the scale.
                item.customScale = (item.getSettings().scalable && !VectorChecks.allNonPositive(furnitureScale));
            }
            // Non-room items are updated and centered using the orientation before the room flag
            // and orientation are stored.
            item.update();
            if (!model.isRoom) {
                item.centerInstanceToPos(model.orientation);
            }
            item.setAsRoom(model.isRoom);
            item.setOrientation(model.orientation);
            item.movable = model.movable;
            // A flooring model gets a hidden floor plane at the bottom of its bounding box
            if (item.settings.isFlooring) {
                // An empty external bounding box leaves a flooring item as it is; otherwise the
                // item becomes a room even if its description said it is not.
                if (!item.getExternalModelBB().isEmpty()) {
                    item.setAsRoom(true);
                    final ObjectModel objectModel = item.getExternalModelBB();
                    // Plane width and depth are the box's x and z dimensions; the factor 1.0
                    // leaves them unchanged.
                    final float holeWidth = objectModel.getDimensions().x * 1.0f;
                    final float holeDepth = objectModel.getDimensions().z * 1.0f;
                    final Vector32 holePosition = objectModel.getCenter();
                    final Vector32 holeUp = objectModel.getUp();
                    final Vector32 temp = new Vector32(holeUp);
                    // Plane centre is the box centre moved half the height against up: centre y 2,
                    // height 4, up (0,1,0) gives temp (0,-2,0) and a plane at y 0.
                    temp.scale(objectModel.getDimensions().y * -0.5f);
                    holePosition.add(temp);
                    // The plane faces +y, has a fully transparent colour and is hidden right away,
                    // so it stays invisible.
                    new PlaneObj(item, new Vector32(0.0f, 1.0f, 0.0f), holePosition, holeWidth, holeDepth, new RgbaColor(0.0f, 0.0f, 0.0f, 0.0f), "fakefloor").hide();
                }
            }
            // Registered in the object layer before the accessory pass, which looks up parents
            // through findById on that same layer.
            ServiceLocator.register(item, new Screen.Key(ObjectLayer.layerKey));
            if (!item.isARoom()) {
                // A stored pose replaces the transform with its position and rotation; items with
                // a pose are skipped by the auto placement in the first scene branch below.
                final Model3D.Pose pose = model.pose;
                if (pose != null) {
                    final Vector3 translation = pose.position;
                    final Quaternion quaternion = pose.rotation;
                    final TransformComponent component = (TransformComponent) item.getComponent(Components.transform);
                    final Matrix4 matrix = new Matrix4();
                    matrix.set(translation.x, translation.y, translation.z, quaternion.x, quaternion.y, quaternion.z, quaternion.w);
                    component.setTransform(matrix);
                }
            }
            this.roomItems.add(new Pair<Model3D, Furniture2>(model, item));
            // Skips the add when the item is already in toRefresh, so an item is never queued
            // twice.
            if (item instanceof Refreshable && !toRefresh.contains(item)) {
                toRefresh.add((Refreshable) item);
            }
        }
        for (final Model3D<T> model : this.accessories) {
            // The parent is looked up by furnitureId among everything in the layer, including
            // items registered by the furniture loop above.
            final Furniture2 parent = ((ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)).findById(model.furnitureId);
            // No furniture has this id: the accessory, which cannot be made without its parent, is
            // skipped and only an error is logged.
            if (parent == null) {
                Gdx.app.error("Accessory load error", "No model to support this accessory.");
                continue;
            }
            // The placement is made with the parent as scope; its link and mode are copied onto
            // the accessory below.
            final Placement placement2 = this.createPlacement(parent, model);
            final Link link = placement2.link;
            final ChildObj accessory_model;
            if (link != null && parent != null) {
                // With a link name, the accessory hangs on the node in the parent's tree matching
                // that name, the nodeId and the link target; without one it hangs on the parent
                // itself.
                if (model.linkName != null) {
                    final SceneNodes children = parent.furnitureTree;
                    final Furniture2 grandParent = Filters.findFirst(new PathQuery(model.linkName, model.nodeId, link.target), children);
                    if (grandParent == null) {
                        // A missing link node aborts the rest of perform; items and accessories
                        // built before it stay in roomItems and newAccessories.
                        throw new LinkNotFoundException(model.nodeId, model.linkName, placement2.link.target, parent);
                    }
                    accessory_model = this.createAccessory(model, grandParent);
                } else {
                    accessory_model = this.createAccessory(model, parent);
                }
            } else {
                accessory_model = this.createAccessory(model, parent);
            }
            // Grouped under the looked-up parent even when a link-matched node became the
            // accessory's direct parent.
            if (!this.newAccessories.containsKey(parent)) {
                this.newAccessories.put(parent, new ItemList<ChildObj>(16));
            }
            this.newAccessories.get(parent).add(accessory_model);
            // Bounding-box precision applies when the description asks for it or when its path
            // ends with "bm3"; otherwise the accessory keeps its default.
            if (!model.boundingBoxHits) {
                if (model.path != null && model.path.endsWith("bm3")) {
                    accessory_model.setPrecision(Hits.Precision.GLOBALBOUNDINGBOX_INTERSECTION);
                }
            } else {
                accessory_model.setPrecision(Hits.Precision.GLOBALBOUNDINGBOX_INTERSECTION);
            }
            // The contains checks keep DELETE and ROTATE from appearing twice in the selection
            // types.
            if (model.deletable) {
                if (!accessory_model.accessorySelection.contains(AccessoryType.DELETE)) {
                    accessory_model.accessorySelection.types.add(AccessoryType.DELETE);
                }
            }
            if (model.rotatable) {
                if (!accessory_model.accessorySelection.contains(AccessoryType.ROTATE)) {
                    accessory_model.accessorySelection.types.add(AccessoryType.ROTATE);
                }
            }
            accessory_model.locked = model.locked;
            accessory_model.hidden = model.hidden;
            accessory_model.grouped = model.grouped;
            accessory_model.setLink(placement2.link);
            accessory_model.setOffset(model.offset);
            accessory_model.setPlacementMode(placement2.mode);
            if (model.scale != null) {
                final Vector32 scale_vec = new Vector32(model.scale.x, model.scale.y, model.scale.z);
                // Scale counts as custom when the parent's settings are scalable and any component
                // is positive: (0,-1,2) gives true, (0,0,0) gives false.
                accessory_model.customScale = (parent.getSettings().scalable && (scale_vec.x > 0.0 || scale_vec.y > 0.0 || scale_vec.z > 0.0));
            }
            accessory_model.update();
            // Attached with caller true and the stored pose; if placeAccessory returns false,
            // AccessoryNoSpaceException aborts the rest of perform.
            this.attachAccessory(parent, accessory_model, true, model.pose);
            if (accessory_model instanceof Refreshable) {
                final Refreshable target = (Refreshable) accessory_model;
                // Unlike the furniture check, the duplicate test here looks for the refreshable's
                // source in toRefresh.
                if (!toRefresh.contains(target.getSource())) {
                    toRefresh.add(target);
                }
            }
        }
        // Merges shade descriptions: for A(t1), B matching A (t2) and C, the result is a copy of A
        // tagged t1 and t2, plus C.
        if (!this.shades.isEmpty()) {
            final ItemList<Model3D<T>> temp_shades = new ItemList<Model3D<T>>(16);
            for (final Model3D<T> s : this.shades) {
                Model3D<T> sm = null;
                for (final Model3D<T> model : temp_shades) {
                    if (sameModel(s, model)) {
                        sm = model;
                        break;
                    }
                }
                if (sm == null) {
                    sm = new Model3D<T>(s.key, s.reference, s.path, s.type, s.linkName, s.variant, s.nodeId, s.materialMode, s.textureRotation, s.blending, s.rotationTexture, s.blendTexture, s.lod);
                    // The copy shares the first description's tags collection, so addAll below
                    // also grows the tags of that original description.
                    sm.tags = s.tags;
                    sm.furnitureId = s.furnitureId;
                    sm.data = s.data;
                    temp_shades.add(sm);
                } else {
                    sm.tags.addAll(s.tags);
                }
            }
            this.shades.clear();
            this.shades.addAll(temp_shades);
        }
        for (final Model3D model2 : this.shades) {
            // A null material means the furniture node goes back to its default materials instead
            // of getting a new one.
            final TextureHandle h_default = this.getMaterialFor(model2);
            Furniture2 shaded_furniture = ((ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)).findById(model2.furnitureId);
            if (shaded_furniture != null) {
                // Narrowed from the furniture to its node with the description's nodeId;
                // materials, blending and rotation act on that node.
                shaded_furniture = shaded_furniture.findFurniture(model2.nodeId);
                if (h_default != null) {
                    final ItemList<String> it = new ItemList<String>(16);
                    final Iterator<String> iterator10 = model2.tags.iterator();
                    while (iterator10.hasNext()) {
                        final String e = iterator10.next();
                        it.add(e);
                    }
                    shaded_furniture.applyMaterial(h_default, it, model2.materialMode);
                } else {
                    shaded_furniture.restoreDefaultMaterials();
                }
                final Iterator<String> iterator11 = model2.tags.iterator();
                while (iterator11.hasNext()) {
                    final String tag = iterator11.next();
                    // Blending is applied for every tag on each shade; texture rotation only when
                    // textureRotation is nonzero.
                    shaded_furniture.applyBlending(model2.blendTexture, tag, Usage.BLENDING_USAGE, model2.blending);
                }
                if (model2.textureRotation != 0.0f) {
                    final Iterator<String> iterator12 = model2.tags.iterator();
                    while (iterator12.hasNext()) {
                        final String tag = iterator12.next();
                        shaded_furniture.rotateTexture(model2.rotationTexture, tag, Usage.TEXTURE_ROTATION_USAGE, model2.textureRotation);
                    }
                }
            }
            // When no furniture was found, shaded_furniture is null and the instanceof test fails,
            // so nothing is queued.
            if (shaded_furniture instanceof Refreshable) {
                final Refreshable target2 = (Refreshable) shaded_furniture;
                if (!toRefresh.contains(target2.getSource())) {
                    toRefresh.add(target2);
                }
            }
        }
        // Runs after every material and accessory change, so each object refreshes with its final
        // state.
        for (final Refreshable selectable : toRefresh) {
            selectable.refresh();
        }
        // Quiet loading suppresses the change notification but not the rest of the load.
        if (!AppConfig.getInstance().quietLoading) {
            ServiceLocator.changes.publish(null);
        }
        // New accessories are flushed only after refresh and after the change notification.
        if (!this.newAccessories.isEmpty()) {
            ObjectLayer.flushPending(this.newAccessories);
        }
        // Placement, gather and the crop reset run only when at least one furniture item was
        // loaded, so loadedItems is never empty below.
        if (!this.roomItems.isEmpty()) {
            final ItemList<Furniture2> loadedItems = Iterables.map(this.roomItems, ModelLoader::extractItem);
            final Iterable<Furniture2> nonFlooringItems = Filters.filterIterable(item -> isNotRoom((Furniture2) item), loadedItems);
            final int tabMode = SceneManager.currentInstance().getId();
            final RoomPlacer placer = sceneToRollback.cropLayer;
            // In every scene except the point light layer, the white page and the editor, non-room
            // items without a pose are auto-placed; those three scenes use the branches below.
            if (tabMode != PointLightLayer.lightType && tabMode != WhitePageScene.KEY && tabMode != EditorScene.KEY) {
                for (final Pair<Model3D, Furniture2> pair : this.roomItems) {
                    if (!pair.second.isARoom() && pair.first.pose == null) {
                        placer.autoPlace(pair.second);
                    }
                }
            } else if (layer.hasRoom() && !layer.isRoomFurnished()) {
                // An existing room that is not yet furnished is arranged as a whole instead of
                // item by item.
                placer.arrange();
            } else if (!layer.hasRoom() && sceneToRollback.view.placeInView) {
                // Put the loaded items where the camera ray meets the ground plane
                final Plane pt = new Plane(Vector32.GROUND_NORMAL, new Vector32(0.0f));
                final Vector32 planeOrigin = placer.context.stage.getPosition();
                final Vector32 planeDir = placer.context.stage.getDirection();
                final Vector32 ray_origin_diff = new Vector32(0.0f);
                final Vector32 ray_direction = new Vector32(0.0f);
                ray_origin_diff.set(planeOrigin);
                ray_direction.set(planeDir);
                ray_direction.normalize();
                final float ndotDirection = ray_direction.dot(pt.normal);
                final Intersector.Result intersection;
                if (ndotDirection != 0.0f) {
                    intersection = new Intersector.Result(-(ray_origin_diff.dot(pt.normal) + pt.distance) / ndotDirection);
                } else if (ray_origin_diff.dot(pt.normal) == 0.0f) {
                    intersection = new Intersector.Result(0.0f);
                } else {
                    intersection = Intersector.Result.NONE;
                }
                if (intersection.isHit()) {
                    // The box covers the non-room items; its centre minus half the height along up
                    // gives the bottom centre, the point that lands on the ground hit.
                    final ObjectModel loaded_bbox = new ObjectModel();
                    for (final Furniture2 item2 : nonFlooringItems) {
                        loaded_bbox.extend(item2.getWorldBoundingBox());
                    }
                    final Vector32 bbox_center = loaded_bbox.getCenter();
                    final Vector32 bbox_up = loaded_bbox.getUp();
                    final Vector32 halfHeight = new Vector32(bbox_up);
                    halfHeight.scale(loaded_bbox.getDimensions().y * 0.5f);
                    bbox_center.sub(halfHeight);
                    final float distance_center_plane = intersection.distance;
                    // Hit point = origin + direction × t, e.g. origin (0,10,0), direction
                    // (0,-1,0), t 10 gives (0,0,0).
                    Vector32 loadPoint = new Vector32(ray_direction);
                    loadPoint.scale(distance_center_plane);
                    loadPoint.add(ray_origin_diff);
                    for (final Furniture2 item3 : nonFlooringItems) {
                        // loadPoint is reassigned from its previous value on each pass, so each
                        // item starts from the point left by the item before it.
                        loadPoint = RoomPlacer.computePlacement(item3, loadPoint);
                        final MagnetMovement mover = placer.orientationHandler;
                        loadPoint.sub(bbox_center);
                        mover.moveObject(item3, loadPoint, false);
                    }
                }
            } else {
                for (final Furniture2 item2 : nonFlooringItems) {
                    placer.autoPlace(item2);
                }
            }
            for (final Pair<Model3D, Furniture2> loadedPair : this.roomItems) {
                loadedPair.second.getWorldBoundingBox();
                // Every room item is set to (0,-5,0).
                if (loadedPair.second.isARoom()) {
                    loadedPair.second.setPosition(0.0f, -5.0f, 0.0f, false);
                    // Applies when the load held just one furniture item and it is a room: every
                    // item in the layer is then checked against the current room's box.
                    if (this.roomItems.size == 1) {
                        final Holder<RoomPlacer.Settings> placerSettings = RoomPlacer.settings;
                        final ObjectLayer theLayer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
                        final ObjectModel room_bb = theLayer.currentRoom.getWorldBoundingBox();
                        for (final Furniture2 loadedItem : theLayer) {
                            final ObjectModel item_bb = loadedItem.getWorldBoundingBox();
                            if (!room_bb.contains(item_bb)) {
                                // A wall item outside the room gets an offset and, if still not
                                // contained, is moved to the negated offset and aborts the load;
                                // any other item outside aborts at once.
                                if (loadedItem.getOrientation() == Model3D.Orientation.wall) {
                                    final Vector32 target_position = RoomPlacer.computeOffset(loadedItem, item_bb, room_bb);
                                    if (!room_bb.contains(item_bb)) {
                                        target_position.scale(-1.0f);
                                        loadedItem.setPosition(target_position.x, target_position.y, target_position.z, true);
                                        throw new FurnitureNoSpaceException(loadedItem);
                                    }
                                } else {
                                    throw new FurnitureNoSpaceException(loadedItem);
                                }
                            } else if (item_bb.getMax().z > room_bb.getMax().z) {
                                RoomPlacer.computeOffset(loadedItem, item_bb, room_bb);
                            }
                        }
                    }
                }
            }
            if (this.gatherEnabled) {
                final GatherController gatherController = sceneToRollback.cropLayer.gather;
                gatherController.graph.items = loadedItems;
                final Vector32 center = gatherController.center;
                // Mean of the base positions, moved out of the gather centre: bases (0,0,0) and
                // (2,0,4) average (1,0,2), turning a centre (5,0,5) into (4,0,3).
                final Vector32 runningMean = new Vector32(0.0f);
                for (final Pickable item4 : loadedItems) {
                    runningMean.add(item4.getBasePos());
                }
                runningMean.scale(1.0f / loadedItems.size);
                // Subtracts in place from the controller's own centre vector, so the shift
                // persists in the controller after this load.
                center.sub(runningMean);
                gatherController.arranger.moveGroup(loadedItems, gatherController.center, false);
                // Box taken after the group move, so overlap tests use the new positions.
                final ObjectModel loadedBBox = new ObjectModel();
                loadedBBox.reset();
                for (final Furniture2 loadedItem : loadedItems) {
                    loadedBBox.extend(loadedItem.getWorldBoundingBox());
                }
                final GraphQuery loadedDegreeQuery = gatherController.query;
                // The loaded group's degree is read from its first item and decides which side
                // gets pushed below.
                final Furniture2 firstLoaded = loadedItems.iterator().next();
                loadedDegreeQuery.reset();
                loadedDegreeQuery.mode = GraphQuery.Mode.DEGREE;
                loadedDegreeQuery.target = firstLoaded;
                // The one shared query object is reset, re-moded and run again for each question,
                // so its earlier results are gone once the next query starts.
                gatherController.graph.clear();
                gatherController.graph.accept(loadedDegreeQuery);
                final int loading_orientation = loadedDegreeQuery.degree;
                final GraphQuery gatherQuery = gatherController.query;
                gatherQuery.reset();
                gatherQuery.mode = GraphQuery.Mode.GATHER;
                gatherQuery.target = null;
                gatherController.graph.clear();
                gatherController.graph.accept(gatherQuery);
                // Copied because the shared query is reset and reused for every item in the loop.
                final ItemList<Furniture2> all_items = new ItemList<Furniture2>(gatherQuery.gathered);
                final Vector32 pushAwayForce = new Vector32(0.0f);
                final Vector32 tempVec = new Vector32(0.0f);
                // Only items already in the scene are pushed; loaded items are skipped.
                for (final Furniture2 item5 : all_items) {
                    if (loadedItems.contains(item5)) {
                        continue;
                    }
                    final ObjectModel item_bbox2 = item5.getWorldBoundingBox();
                    final GraphQuery degreeQuery = gatherController.query;
                    degreeQuery.reset();
                    degreeQuery.mode = GraphQuery.Mode.DEGREE;
                    degreeQuery.target = item5;
                    gatherController.graph.clear();
                    gatherController.graph.accept(degreeQuery);
                    final int existing_orientation = degreeQuery.degree;
                    pushAwayForce.setZero();
                    final GraphQuery edgeQuery = gatherController.query;
                    edgeQuery.reset();
                    edgeQuery.mode = GraphQuery.Mode.GETTER;
                    edgeQuery.target = item5;
                    gatherController.graph.clear();
                    gatherController.graph.accept(edgeQuery);
                    // Keeps the force of an edge whose one end holds exactly the loadedItems list
                    // and not this item; with several such edges the last one wins.
                    for (final Object entry : edgeQuery.result.edges) {
                        final GraphEdge edge = (ForceEdge) entry;
                        if (!((GraphNode) edge.to).items.contains(item5)
                                && ((GraphNode) edge.to).items == loadedItems
                                || !((GraphNode) edge.from).items.contains(item5)
                                && ((GraphNode) edge.from).items == loadedItems) {
                            pushAwayForce.set((Vector32) edge.value);
                        }
                    }
                    // An item without contact force with the loaded group ends the pushing
                    if (pushAwayForce.isZero()) {
                        // Ends the whole loop, so items after the first one without such a force
                        // are not pushed.
                        break;
                    }
                    // Force is stretched to at least half the loaded box diagonal: dimensions
                    // (3,0,4) give diagonal 5, so a force of length 1 becomes 2.5.
                    if (pushAwayForce.length() < loadedBBox.getDimensions().length() / 2.0f) {
                        pushAwayForce.setLength(loadedBBox.getDimensions().length() / 2.0f);
                    }
                    if (loadedBBox.intersects(item_bbox2)) {
                        // The side with the higher degree stays: a larger loading degree pushes
                        // the existing item, otherwise the first loaded item is pushed the
                        // opposite way.
                        if (loading_orientation > existing_orientation) {
                            gatherController.query.applyForce(pushAwayForce, item5, gatherController.graph, false, pushAwayForce, gatherController.arranger);
                        } else {
                            tempVec.set(pushAwayForce);
                            tempVec.scale(-1.0f);
                            gatherController.query.applyForce(tempVec, loadedItems.iterator().next(), gatherController.graph, false, tempVec, gatherController.arranger);
                        }
                    }
                    // Overlap minus 0.5 is the distance still to resolve; floor items drop y, wall
                    // items drop z, floor_and_wall items drop both.
                    final Vector32 fitForce = loadedBBox.getOverlap(item_bbox2);
                    fitForce.setLength(fitForce.length() - 0.5f);
                    if (VectorChecks.isNonZero(fitForce)) {
                        switch (item5.getOrientation()) {
                            case floor: {
                                fitForce.y = 0.0f;
                                break;
                            }
                            case wall: {
                                fitForce.z = 0.0f;
                                break;
                            }
                            case floor_and_wall: {
                                fitForce.y = 0.0f;
                                fitForce.z = 0.0f;
                                break;
                            }
                            default:
                                break;
                        }
                        if (loading_orientation > existing_orientation) {
                            fitForce.scale(-1.0f);
                            gatherController.query.applyForce(fitForce, item5, gatherController.graph, true, pushAwayForce, gatherController.arranger);
                        } else {
                            final Furniture2 firstItem = loadedItems.iterator().next();
                            // Negated in place; safe because the next item starts with setZero.
                            pushAwayForce.scale(-1.0f);
                            gatherController.query.applyForce(fitForce, firstItem, gatherController.graph, true, pushAwayForce, gatherController.arranger);
                        }
                    }
                }
                // Each loaded item is selected only in gather mode.
                for (final Furniture2 furniture2 : loadedItems) {
                    sceneToRollback.renderEngine.get(SelectionController.class).select(furniture2);
                }
            }
            RoomPlacer.publishModels(loadedItems);
            if (wasEmpty) {
                // A scene that was empty before this load gets its crop scene reset once items
                // exist.
                sceneToRollback.cropScene.reset();
            }
        }
        sceneToRollback.renderEngine.get(FocusController.class).notifyChanges();
        final ViewState camera3d = sceneToRollback.view;
        // A frozen view skips the scene refresh; focus changes are notified either way.
        if (!camera3d.isFrozen()) {
            ((Scene) camera3d.scene).refresh();
        }
        // Pending accessories are removed from the scene but kept in the map, whose contents
        // rollback re-attaches.
        for (final ItemList<ChildObj> list : this.pendingAccessories.values()) {
            for (final ChildObj childObj : list) {
                childObj.remove();
            }
        }
        Timers.LAST_LOADING_PERIOD.tock();
    }

    /**
     * Descriptions of any other type are dropped without notice.
     */
    public void addModel(final Model3D<T> model) {
        switch (model.type) {
            case furniture: {
                this.furniture.add(model);
                break;
            }
            case accessory: {
                this.accessories.add(model);
                break;
            }
            case shade: {
                this.shades.add(model);
                break;
            }
            default:
                break;
        }
    }

    /**
     * caller is passed through to placeAccessory: true from perform, false from rollback.
     */
    public void attachAccessory(final Furniture2 parent, final ChildObj accessory, final boolean caller, final Model3D.Pose pose) throws AccessoryPlacementException, AccessoryNoSpaceException {
        if (parent != null) {
            // A false return from placement becomes AccessoryNoSpaceException; a null parent only
            // logs an error.
            if (!parent.placeAccessory(accessory, this.pendingAccessories, caller, pose)) {
                throw new AccessoryNoSpaceException(accessory, parent);
            }
        } else {
            Gdx.app.error("Accessory load error", "No model to support this accessory.");
        }
    }

    /**
     * Receives the looked-up parent, or the node matched by the link name, as the accessory's
     * parent.
     */
    public abstract ChildObj createAccessory(final Model3D<? extends T> model, final Furniture2 parent);

    /**
     * Must return an item the furniture loop can configure, register and pair with its
     * description.
     */
    public abstract Furniture2 createRoomItem(final Model3D<? extends T> model);

    /**
     * Scope is the new item for furniture and the looked-up parent for accessories; its link and
     * mode are copied onto the object.
     */
    public abstract Placement createPlacement(final Entity scope, final Model3D<? extends T> model);

    /**
     * A null result makes the shaded node restore its default materials.
     */
    public abstract TextureHandle getMaterialFor(final Model3D<? extends T> model);
}
