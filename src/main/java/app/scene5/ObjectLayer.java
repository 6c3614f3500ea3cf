/*
 * Keeps the scene's furniture as entity entries and tells listeners when objects come and go.
 * Creating a component for an entity sets its offset base, records it as the current room if it is
 * one, applies the current feature's visibility and wraps it in an entry; add then dispatches
 * objectAdded. removeEntity clears the room, drops crop masks and dispatches objectRemoved.
 * Queries such as first, findById, filter, mapTo and the bounds methods all walk the same items
 * list and unwrap each entry. The layer registers its factory in the static block and is looked up
 * elsewhere through ServiceLocator.get(layerKey).
 */
package app.scene5;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import app.render.lighting.ImageBasedLightingFeature;
import app.scene.SceneManager;
import feature.RenderFeature;
import app.iter.Filterable;
import app.iter.Mapper;
import bounds.ObjectModel;
import composite.CompositeFurniture;
import vectors.Vector32;
import furniture.ChildObj;
import furniture.Furniture2;
import observe.ObserverList;
import collection.ItemList;
import com.badlogic.gdx.utils.Array;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Entity management layer holding the scene's {@link Furniture2} objects.
 */
public final class ObjectLayer extends Screen
        implements Iterable<Furniture2>, Filterable<Furniture2>, Mapper<Furniture2> {

    /**
     * Static observer lists shared by every layer instance: objectAdded fires from add,
     * objectRemoved from removeEntity and mapUpdated from flushPending.
     */
    public static final ObserverList<Furniture2> objectAdded = ObserverList.obtain();
    public static final ObserverList<Furniture2> objectRemoved = ObserverList.obtain();
    public static final ObserverList<ObjectMap> mapUpdated = ObserverList.obtain();
    public static final ObserverList<ChildObj> modelAdded = ObserverList.obtain();
    public static final ObserverList<ChildObj> modelRemoved = ObserverList.obtain();
    /**
     * Key returned when this layer's factory is registered; it also serves as the component id
     * tested by accepts and removeEntity and as the type id of both the layer and its entries.
     */
    public static final int layerKey;
    public static final int[] emptyIndices;

    static {
        emptyIndices = new int[0];
        // Registration runs at class initialization, so layerKey is set before any static access
        // to it.
        layerKey = ServiceLocator.register(ComponentFactory.LAYER);
    }

    /**
     * Last room entity created in this layer; it is cleared when a room is removed or the layer is
     * disposed, and hasRoom and the placement code read it.
     */
    public Furniture2 currentRoom;

    public ObjectLayer() {

    }

    /**
     * For each furniture in the map, recomputes the offset base of its root parent and then
     * refreshes its listed child models; mapUpdated is dispatched once with the whole map, only
     * after every entry is done.
     */
    public static void flushPending(final ObjectMap pendingFlush) {
        for (Map.Entry<Furniture2, ItemList<ChildObj>> entry : pendingFlush.entrySet()) {
            Furniture2 obj = entry.getKey();
            updateOffsetBase(obj.getRootParent());
            ItemList<ChildObj> models = entry.getValue();
            for (ChildObj model : models) {
                model.refresh();
            }
        }
        mapUpdated.dispatch(pendingFlush);
    }

    /**
     * Sets the offset base to the box minimum, shifted by half the box size against the mounting
     * axis (y for floor objects, z for wall objects) and then translated by the object's position.
     * Example: a floor object with min (0,0,0) and size.y 4 gives (0,-2,0) before the position is
     * added. An invalid box, or any other orientation, leaves the base unchanged.
     */
    public static void updateOffsetBase(Furniture2 object2) {
        ObjectModel boundingBox = object2.getObjectBoundingBox();
        if (boundingBox.isValid()) {
            Vector32 min = boundingBox.getMin();
            Vector32 size = boundingBox.getSize();
            switch (object2.getOrientation()) {
                case floor:
                case floor_and_wall:
                    Vector32 offset = new Vector32(Vector32.AXIS_Y);
                    offset.scale(-size.y / 2);
                    offset.add(min);
                    offset.translate(object2.getPosition());
                    object2.setOffsetBasePos(offset);
                    break;
                case wall:
                    offset = new Vector32(Vector32.AXIS_Z);
                    offset.scale(-size.z / 2);
                    offset.add(min);
                    offset.translate(object2.getPosition());
                    object2.setOffsetBasePos(offset);
                    break;
                default:
                    break;
            }
        }
    }

    private static Furniture2 unwrapEntry(ObjectEntry entry) {
        return entry.object;
    }

    /** Static bridge for the shared callback instances (app.measure.ModelHandler's default mapper). */
    public static Furniture2 getEntryValue(ObjectEntry entry) {
        return unwrapEntry(entry);
    }

    private static boolean matchesFilter(Predicate<Furniture2> filter, ObjectEntry entry) {
        return filter.test(unwrapEntry(entry));
    }

    private static boolean idMatches(long objectId, Furniture2 object2) {
        return object2.id == objectId;
    }

    private static Object mapItem(Function<Furniture2, Object> mapper, ObjectEntry entry) {
        return mapper.apply(unwrapEntry(entry));
    }

    static Screen createInstance(ServiceLocator parent) {
        return new ObjectLayer();
    }

    /**
     * Shows the model under the image-based lighting feature and hides it under any other feature.
     * Composite furniture toggles its composed model and that model's selectability together;
     * other furniture toggles its simple model only when it is flooring. A null model leaves the
     * object as it is.
     */
    public static void setVisibility(BasicObj object, int drawableFeature) {
        Furniture2 object2 = (Furniture2) object;
        if (drawableFeature == ImageBasedLightingFeature.FEATURE_ID) {
            if (object2 instanceof CompositeFurniture) {
                CompositeFurniture composedObj = (CompositeFurniture) object2;
                final ComposedObj model3D = composedObj.composedObj;
                if (model3D != null) {
                    model3D.show();
                    composedObj.composedObj.setSelectable(true);
                }
            } else {
                final SimpleObj model = object2.model;
                if (model != null && object2.settings.isFlooring) {
                    model.show();
                }
            }
        } else {
            if (object2 instanceof CompositeFurniture) {
                CompositeFurniture composedObj = (CompositeFurniture) object2;
                final ComposedObj model3D = composedObj.composedObj;
                if (model3D != null) {
                    model3D.hide();
                    composedObj.composedObj.setSelectable(false);
                }
            } else {
                final SimpleObj model = object2.model;
                if (model != null && object2.settings.isFlooring) {
                    model.hide();
                }
            }
        }
    }

    /**
     * Every object is shown first, then setVisibility hides models again when the feature is not
     * image-based lighting.
     */
    public static void showLayer(int feature) {
        ObjectLayer objectLayer = (ObjectLayer) ServiceLocator.get(layerKey);
        for (Iterator<Furniture2> it = objectLayer.iterator(); it.hasNext(); ) {
            Furniture2 furniture = it.next();
            furniture.show();
            setVisibility(furniture, feature);
        }
    }

    @Override
    public void removeEntity(Entity entity) {
        // Only entities that carry this layer's component get the room, crop and objectRemoved
        // handling below; the furniture reference is taken before the base removal runs.
        Furniture2 object2 = entity.hasComponent(layerKey) ? (Furniture2) entity : null;

        super.removeEntity(entity);
        if (object2 != null) {
            if (object2.isARoom()) {
                this.currentRoom = null;
            }
            if (object2.isCrop()) {
                object2.addCropMask(false);
            }
            objectRemoved.dispatch(object2);
        }
    }

    public final Furniture2 getFirstObject() {
        // Returns null on an empty layer instead of failing.
        return items.isEmpty() ? null : unwrapEntry((ObjectEntry) items.get(0));
    }

    /**
     * Linear scan in insertion order; returns the first match, cast to the caller's type, or null
     * when nothing matches.
     */
    public <Output extends Furniture2> Output first(final Predicate<Furniture2> filter) {
        for (int i = 0, n = items.size; i < n; i++) {
            ObjectEntry entry = (ObjectEntry) items.get(i);
            if (matchesFilter(filter, entry)) {
                return (Output) unwrapEntry(entry);
            }
        }
        return null;
    }

    public final Furniture2 findById(long objectID) {
        // An id of -1 returns the first object instead of searching by id.
        return objectID == -1 ? getFirstObject() : first(furniture -> idMatches(objectID, furniture));
    }

    public final ObjectModel getBounds() {
        // The box is reset before merging, so the result covers only the current objects' world
        // boxes.
        ObjectModel boundingBox = new ObjectModel();
        boundingBox.reset();
        for (Furniture2 furniture : this) {
            boundingBox.merge(furniture.getWorldBoundingBox());
        }
        return boundingBox;
    }

    public final ObjectModel getBoundsExcludingRooms() {
        ObjectModel boundingBox = new ObjectModel();
        for (Furniture2 furniture : this) {
            if (!furniture.isARoom()) {
                boundingBox.merge(furniture.getWorldBoundingBox());
            }
        }
        // With no objects other than rooms the box stays invalid, so it is given a centre at the
        // origin before it is returned.
        if (!boundingBox.isValid()) {
            boundingBox.setCenter(new Vector32(0));
        }
        return boundingBox;
    }

    public final boolean isNotEmpty() {
        return !items.isEmpty();
    }

    public final boolean hasRoom() {
        return currentRoom != null;
    }

    /** Whether every object that is not a room stands inside the room's box; needs a room. */
    public final boolean isRoomFurnished() {
        final ObjectModel roomBox = currentRoom.getWorldBoundingBox();
        for (final Furniture2 object : this) {
            // Stops at the first object outside the room; a layer that holds only rooms yields
            // true.
            if (!object.isARoom() && !roomBox.contains(object.getWorldBoundingBox())) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasSingleObject() {
        return items.size == 1;
    }

    @Override
    public void dispose() {
        super.dispose();
        currentRoom = null;
    }

    @Override
    public final <Output extends Furniture2> Array<Output> filter(
            final Predicate<Furniture2> predicate,
            final Array<Output> output
    ) {
        // Matches are appended to the caller's array without clearing it, so earlier contents are
        // kept.
        for (Object entry : items) {
            final Furniture2 furniture = unwrapEntry((ObjectEntry) entry);
            if (predicate.test(furniture)) {
                output.add((Output) furniture);
            }
        }
        return output;
    }

    @Override
    public final <OutputType> Array<OutputType> mapTo(
            Function<Furniture2, OutputType> mapper,
            Array<OutputType> output) {
        // Maps every entry in order and appends each result, including nulls, to the caller's
        // array.
        for (int i = 0, n = items.size; i < n; i++) {
            ObjectEntry next = (ObjectEntry) items.get(i);
            OutputType mapped = (OutputType) mapItem((Function) mapper, next);
            output.add(mapped);
        }
        return output;
    }

    @Override
    public final Iterator<Furniture2> iterator() {
        return new ObjectIterator();
    }

    @Override
    public final boolean accepts(Entity entity, final Key key) {
        // Accepts a key only for this layer's id, and refuses an entity that already carries the
        // component.
        return key.id == layerKey && !entity.hasComponent(layerKey);
    }

    @Override
    public final ScreenEvent add(final Entry entry) {
        // objectAdded fires only when the base add returns an entry; a null result is passed
        // through without a dispatch.
        ObjectEntry objectEntry = (ObjectEntry) super.add(entry);
        if (objectEntry != null) {
            final Furniture2 object = (Furniture2) entry.entity;
            objectAdded.dispatch(object);
        }
        return objectEntry;
    }

    @Override
    public final int[] getRequiredComponents() {
        // No other component is needed before an entity can join this layer.
        return emptyIndices;
    }

    @Override
    public final int getTypeId() {
        return layerKey;
    }

    @Override
    public final ScreenEvent createComponent(final Entity entity, final Key key) {
        Furniture2 object2 = (Furniture2) entity;
        // The offset base, room record, visibility and crop mask are all set first, and refresh
        // runs after them.
        updateOffsetBase(object2);
        if (object2.isARoom()) {
            this.currentRoom = object2;
        }
        // The feature is read at creation time, so each object starts with the visibility of the
        // feature active when it joins.
        int feature = SceneManager.currentInstance().getFeature();
        setVisibility(object2, feature);
        // Visible flooring with an external model gets a crop mask in this feature mode.
        if (object2.getVisibility() && object2.settings.isFlooring && !object2.getExternalModelBB().isEmpty()) {
            RenderFeature sceneManager = SceneManager.currentInstance();
            feature = sceneManager.getFeature();
            if (feature == ImageBasedLightingFeature.FEATURE_ID) {
                object2.addCropMask(true);
            }
        }
        object2.refresh();
        return new ObjectEntry(object2);
    }

    @Override
    public void begin() {}

    @Override
    public void end() {}

    /**
     * Walks the live items list and hands out the wrapped furniture; the for-each loops in this
     * class go through it.
     */
    public class ObjectIterator implements Iterator<Furniture2> {
        public final Iterator<ObjectEntry> entryIterator;

        public ObjectIterator() {
            entryIterator = new ItemList.ItemIterator<ObjectEntry>(items);
        }

        @Override
        public boolean hasNext() {
            return entryIterator.hasNext();
        }

        @Override
        public Furniture2 next() {
            return unwrapEntry(entryIterator.next());
        }
    }

    public static class ObjectEntry extends ScreenEvent.Base {
        public final Furniture2 object;

        public ObjectEntry(final Furniture2 object2) {
            this.object = object2;
        }

        @Override
        public void dispose() {
            // Disposing an entry removes its furniture from the scene.
            object.remove();
        }

        @Override
        public int getTypeId() {
            return layerKey;
        }
    }

    /**
     * Maps furniture to the child models to refresh, in the form flushPending consumes.
     */
    public static final class ObjectMap extends HashMap<Furniture2, ItemList<ChildObj>> {
    }
}
