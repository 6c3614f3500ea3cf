/*
 * Finds free positions for furniture in the registered object layer and publishes model snapshots.
 * computePlacement takes candidate rectangles from a sampler over a square search area, moves a
 * copy of the object's box along two directions taken from the room box or from the world axes,
 * and returns the first spot with no overlap and, when there is a room, inside that room.
 * autoPlace and arrange move objects through orientationHandler, which must be set first.
 * finishPlacement, recenter and computeOffset set positions directly, and publishModels pushes
 * results to placementSubject and placedSignal.
 */
package app.scene5;

import com.badlogic.gdx.graphics.Color;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.iter.Filters;
import app.physics.movement.MagnetMovement;
import app.rx.subject.BehaviorSubject;
import ecs.ServiceLocator;
import bounds.ObjectModel;
import furniture.ColoredComposedObj;
import furniture.Furniture2;
import gather.GatherController;
import holder.Holder;
import geometry.Ray;
import handlers.RecenterHandler;
import collection.ItemList;
import app.text.TextRenderer;
import app.text.TextSystem;
import linalg.Matrix;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import vectors.Vector32;
import app.scene2.Model3DSettings;
import observe.ObserverList;
import camera.RenderPipeline;
import placement.errors.FurnitureNoSpaceException;
import sampling.Sampler;
import sampling.SearchArea;
import selection2.OverlayHandler;
import tracking.MoveModel;
import transform.Transform;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles an auto-placement of furniture object contained in an object layer. The object that will be added or moved is handled by {@link MovementHandler}.
 */
public class RoomPlacer {

    /**
     * placedSignal fires on every publishModels call, even when no state was published;
     * placementSubject carries the last published state.
     */
    public static final ObserverList<Void> placedSignal = ObserverList.obtain();
    public static final BehaviorSubject<PlacementState> placementSubject = new BehaviorSubject<>();

    static {
        new Color(1, 1, 1, 0.4f);
    }

    public static final ObserverList<Void> clearedSignal = ObserverList.obtain();
    /** The settings every placer starts from. */
    public static final Holder<Settings> settings = new Holder<>(new Settings());
    public OverlayHandler overlayHandler;
    public MagnetMovement orientationHandler;
    public final RecenterHandler recenter;
    public final MoveModel moveModel;
    public final Rectangle footprint = new Rectangle();
    /** The size of the white page the scene is laid on. */
    public final Vector2 pageSize = new Vector2();
    public final ColoredComposedObj objectTable;
    public final RenderPipeline context;
    /**
     * Copied from the shared settings when the placer is built, so later changes to those settings
     * do not reach an existing placer.
     */
    public boolean autoPlaceEnabled = settings.get().autoPlace;
    /** Gathers loaded groups and pushes apart what they overlap. */
    public final GatherController gather = new GatherController();

    public RoomPlacer(final RenderPipeline context) {
        this.context = context;
        overlayHandler = new OverlayHandler();
        recenter = new RecenterHandler();
        // The subject is static, so every new placer clears it.
        placementSubject.clear();
        moveModel = new MoveModel();
        objectTable = new ColoredComposedObj();
        ((TextSystem) ServiceLocator.resolve(TextSystem.TEXT_COMPONENT_ID)).textRenderer = context.textRenderer;
        ServiceLocator.resolve(TextRenderer.componentId);
    }

    /**
     * Neighbour test for placement: leaves out the object being placed and every room.
     */
    public static boolean isNotRoom(Furniture2 target, Furniture2 candidate) {
        return candidate != target && !candidate.isARoom();
    }

    private static boolean intersectsBox(ObjectModel box, Furniture2 object) {
        return object.getWorldBoundingBox().intersects(box);
    }

    /**
     * Rebuilds a {@link PlacementState} from the input furnitures, and publishes it.
     *
     * @param furnitures Furnitures whose models are published.
     */
    public static void publishModels(
            final Iterable<? extends Furniture2> furnitures) {
        // Snapshots are keyed by id, so objects sharing an id keep only the last snapshot. An
        // empty input publishes no state, and the state that is built gets focus id -1.
        Map<Long, Model3D.Snapshot> modelsById = new HashMap<>();
        for (Furniture2 object2 : furnitures) {
            final Long key = object2.id;
            final Model3D.Snapshot value = new Model3D.Snapshot(object2);
            modelsById.put(key, value);
        }
        if (!modelsById.isEmpty()) {
            final PlacementState state = new PlacementState(modelsById, -1);
            // value and hasValue are set directly before emit, so a reader of the subject finds
            // this state.
            placementSubject.value = state;
            placementSubject.hasValue = true;
            placementSubject.emit(state);
        }
        placedSignal.dispatch(null);
    }

    /**
     * Computes the position for input furniture that does not intersect other furnitures from input layer.
     * The search direction depends on the {@link Furniture2#getOrientation() furniture's object orientation}.
     *
     * @param furniture      Computes a position for this furniture.
     * @param startingCorner Reference corner.
     * @return The non intersecting position.
     * @throws FurnitureNoSpaceException when no space left for new furniture on handled layer.
     */
    public static Vector32 computePlacement(
            final Furniture2 furniture,
            Vector32 startingCorner) throws FurnitureNoSpaceException {
        ObjectModel bounds = furniture.getWorldBoundingBox().copy();
        // An object with an invalid box goes to the origin with no search.
        if (!bounds.isValid()) {
            return new Vector32(0);
        }
        final ObjectLayer layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        Vector32 startPos;
        Vector32 wDir;
        Vector32 hDir;
        float footprintSide;
        // With a room, the search starts at the room box minimum and the directions come from the
        // room box corners. Wall objects start half the room depth back in z, and floor objects
        // start at y 0.
        if (layer.hasRoom()) {
            final ObjectModel availableArea = layer.currentRoom.getWorldBoundingBox();
            final Vector32 size = availableArea.getSize();
            startPos = availableArea.getMin();
            switch (furniture.getOrientation()) {
                case wall:
                    wDir = availableArea.getCornerA();
                    hDir = availableArea.getCornerB();
                    // Example: a room 400 by 250 by 300 gives a wall object a side of 400 (the
                    // larger of x and y) and a floor object also 400 (the larger of x 400 and z
                    // 300).
                    footprintSide = Math.max(size.x, size.y);
                    startPos.z -= size.z * 0.5;
                    break;
                case floor:
                    wDir = availableArea.getCornerA();
                    hDir = availableArea.getCornerC();
                    footprintSide = Math.max(size.x, size.z);
                    startPos.y = 0;
                    break;
                default:
                    wDir = availableArea.getCornerA();
                    hDir = new Vector32(0);
                    footprintSide = size.x;
                    startPos.z -= size.z * 0.5;
                    startPos.y = 0;
                    break;
            }
        } else {
            startPos = new Vector32(startingCorner);
            // Without a room, the search starts at the given corner and the side is the layer's
            // diagonal plus the object's diagonal; for example 10 and 3 give 13.
            final float bedSize = layer.getBounds().getSize().len() + bounds.getSize().len();
            switch (furniture.getOrientation()) {
                case wall:
                    wDir = Vector32.AXIS_X;
                    hDir = Vector32.AXIS_Y;
                    footprintSide = bedSize;
                    break;
                case floor:
                    wDir = Vector32.AXIS_X;
                    hDir = Vector32.AXIS_Z;
                    footprintSide = bedSize;
                    startPos.y = 0;
                    break;
                default:
                    wDir = Vector32.AXIS_X;
                    hDir = new Vector32(0);
                    footprintSide = bedSize;
                    startPos.y = 0;
                    break;
            }
        }
        // Neighbours are collected once, before the loop; rooms and the object itself are left out
        // so they never block a spot.
        ItemList<Furniture2> neighbours = Filters.filterNew(layer, candidate -> isNotRoom(furniture, candidate));
        final SearchArea searchArea = new SearchArea(footprintSide, 1024);
        Sampler.SampleIterator footprintIterator = new Sampler.SampleIterator<>(searchArea);
        while (footprintIterator.hasNext()) {
            Vector32 translate = new Vector32(startPos);
            Rectangle region = (Rectangle) footprintIterator.next();
            Vector32 widthTranslation = new Vector32(wDir);
            // Each rectangle's width and height are used as distances along wDir and hDir.
            // Example: wDir (1,0,0), hDir (0,0,1) and a region of width 2 and height 5 give
            // startPos plus (2,0,5).
            widthTranslation.scale(region.width);
            Vector32 heightTranslation = new Vector32(hDir);
            heightTranslation.scale(region.height);
            widthTranslation.add(heightTranslation);
            translate.add(widthTranslation);
            ObjectModel region0 = bounds.copy();
            region0.translate(translate);
            boolean free = false;
            // Candidates below y 0 are rejected without checking neighbours.
            if (translate.y >= 0f) {
                free = true;
                for (int i = 0, n = neighbours.size; i < n; i++) {
                    if (intersectsBox(region0, neighbours.get(i))) {
                        free = false;
                        break;
                    }
                }
            }
            // With a room, the moved box must also lie fully inside the room box; the first
            // candidate that passes every check is returned.
            if (free && (!layer.hasRoom() || layer.currentRoom.getWorldBoundingBox().contains(region0))) {
                return translate;
            }
        }

        // Reached only when the sampler runs out of candidates.
        throw new FurnitureNoSpaceException(furniture);
    }

    public final void autoPlace(final Furniture2 furniture) throws FurnitureNoSpaceException {
        final ObjectLayer layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        // The search runs whenever auto-placement is off or the layer already holds objects, and
        // it moves the object through orientationHandler.
        if (!autoPlaceEnabled || layer.isNotEmpty()) {
            final Vector32 startingCorner = new Vector32(0);
            final Vector32 mainObjPos = computePlacement(furniture, startingCorner);
            orientationHandler.moveObject(furniture, mainObjPos, false);
        } else {
            furniture.setPosition(0, 0, 0, false);
        }
    }

    /** Puts every object that is not a room and stands outside the room's box at a free spot in the room. */
    public final void arrange() throws FurnitureNoSpaceException {
        final ObjectLayer layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        // Needs a current room. The outside list is built before any move, so objects moved in the
        // loop are not checked again.
        final ObjectModel roomBox = layer.currentRoom.getWorldBoundingBox();
        final ItemList<Furniture2> outside = Filters.filterNew(layer, candidate -> !candidate.isARoom() && !roomBox.contains(candidate.getWorldBoundingBox()));
        for (final Furniture2 furniture : outside) {
            autoPlace(furniture);
        }
    }

    public final void finishPlacement() {
        ObjectLayer layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        // Only a lone object with no room is aligned: it is reset to the origin, then its box is
        // moved onto a marker point within the footprint.
        if (layer.hasSingleObject() && !layer.hasRoom()) {
            final Furniture2 furniture = layer.getFirstObject();
            furniture.setPosition(0, 0, 0, false);
            Vector32 start = new Vector32(0);
            Model3DSettings settings = furniture.getModelSettings();
            // The marker directions scale half the footprint; for example wDir 1 with a footprint
            // 100 wide gives x 50.
            start.set(
                    settings.markerCenter.wDir * footprint.width / 2,
                    0,
                    settings.markerCenter.hDir * footprint.height / 2
            );
            final ObjectModel bb = furniture.getWorldBoundingBox();
            final Vector32 min = bb.getMin();
            final Vector32 size = bb.getSize();
            Transform bbT = bb.getTransform();
            final Matrix rotation = new Matrix();
            // The box size is taken back into the object's unrotated frame through the inverse of
            // the box transform, and then made positive, because rotation can flip the sign of an
            // extent.
            bbT.toMatrix(rotation, true);
            rotation.invert();
            size.mul(rotation);
            size.set(Math.abs(size.x), Math.abs(size.y), Math.abs(size.z));
            final float extraX = settings.horizontalPosition.dir * size.x / 2;
            final float extraY = settings.verticalPosition.dir * size.y / 2;
            final float extraZ = settings.depthPosition.dir * size.z / 2;
            // Each coordinate moves the box minimum, plus a half-size shift set by the position
            // direction, onto the marker point, and settings.offset is added afterwards. Example:
            // start x 50, min.x 10, size.x 20 and dir 1 give newX = 50 - (10 + 10) = 30.
            float newX = start.x - (min.x + extraX);
            float newY = start.y - (min.y + extraY);
            float newZ = start.z - (min.z + extraZ);
            final Vector32 moveVector32 = new Vector32(newX, newY, newZ);
            moveVector32.add(settings.offset);
            furniture.setPosition(moveVector32.x, moveVector32.y, moveVector32.z, true);
        }
    }

    public static void recenter(Vector32 newCenter) {
        ObjectLayer layer = (ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey);
        // Every object is moved by the same offset, newCenter less the layer's minimum, with no
        // move on y, so the layer's minimum comes to newCenter. Models are then republished.
        Vector32 delta = layer.getBounds().getMin();
        Vector32 newPos = new Vector32(newCenter);
        newPos.sub(delta);
        newPos.y = 0;
        for (Furniture2 furniture : layer) {
            furniture.setPosition(
                    newPos.x,
                    newPos.y,
                    newPos.z,
                    true
            );
        }
        publishModels(layer);
    }

    public static Vector32 computeOffset(
            Furniture2 furniture, ObjectModel placementBox, ObjectModel wallBounds) {
        Vector32 offset = new Vector32(0);
        Vector32 candidateMax = placementBox.getMax();
        Vector32 globalMax = wallBounds.getMax();
        // A box whose top is below the wall bounds' top is raised to one unit above that top; for
        // example, tops of 80 and 100 give offset.y 21.
        if (candidateMax.y < globalMax.y) {
            offset.y = globalMax.y - candidateMax.y + 1;
        }
        // place backside against the wall
        if (
                furniture.getOrientation() == Model3D.Orientation.wall
                        || furniture.getOrientation() == Model3D.Orientation.floor_and_wall
        ) {
            // The ray starts on the box's back face (the minimum plus cornerC scaled by the
            // depth), and its z is moved to the wall bounds' minimum z when it is below the far
            // corner's z.
            Vector32 rayOrigin = placementBox.getMin();
            Vector32 depth = new Vector32(placementBox.getCornerC());
            depth.scale(placementBox.getSize().z);
            rayOrigin.add(depth);
            if (rayOrigin.z < wallBounds.getFarCorner().z) {
                rayOrigin.z = wallBounds.getMin().z;
            }
            Vector32 rayDir = new Vector32(Vector32.AXIS_Z);
            rayDir.scale(-1);
            Ray ray = new Ray(rayOrigin, rayDir);
            // Needs a current room. The ray is cast toward negative z against the room, and on a
            // hit the origin moves to the hit point plus 10 in z.
            Ray.Hit hit =
                    ((ObjectLayer) ServiceLocator.get(ObjectLayer.layerKey)).currentRoom.intersect(ray);
            if (hit.hit()) {
                rayOrigin.set(ray.pointAt(hit.distance));
                rayOrigin.offset(0, 0, 10);
            }
            // Subtracting the back face turns the wall point into a translation that brings the
            // back face onto it.
            Vector32 backSide = placementBox.getMin();
            Vector32 backDepth = new Vector32(placementBox.getCornerC());
            backDepth.scale(placementBox.getSize().z);
            backSide.add(backDepth);
            backSide.scale(-1);
            rayOrigin.translate(backSide);
            offset.add(rayOrigin);
        }
        // The offset becomes the object's position and is also applied to the caller's box, so
        // that box follows the object.
        furniture.setPosition(offset.x, offset.y, offset.z, true);
        placementBox.translate(offset);
        return offset;
    }

    public static class Settings {
        /** A first object goes straight to the origin instead of being searched a place. */
        public boolean autoPlace;
    }

    /**
     * Snapshot map keyed by furniture id, with the focus id given when the state is published.
     */
    public static class PlacementState {
        public Map<Long, Model3D.Snapshot> modelsById;
        public long focusId;

        public PlacementState(Map<Long, Model3D.Snapshot> modelsById, long focusId) {
            this.modelsById = modelsById;
            this.focusId = focusId;
        }
    }
}
