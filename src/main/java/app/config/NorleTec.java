/*
 * A point of interest tied to one or more anchor ids, whose marker type depends on its ConfigMode
 * and on whether a matching model is modular. The config constructor places the point in the world
 * and resolves the ids against the furniture's model entries to set three flags. It also collects
 * the names of the matching scene nodes. The copy constructor builds a SHADE point for a single
 * id. After that, setMode, updateVisibility and update change which marker is shown and whether it
 * has any size.
 */
package app.config;

import functional.Iterables;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D.ModelEntry;

import app.veldeto.VeldeTo;
import app.scene4.NodeIndex;
import app.scene4.SceneNode;
import app.util2.AppHelpers;
import bounds.ObjectModel;
import collection.ItemList;
import ecs.ServiceLocator;
import furniture.ChildObj;
import furniture.Furniture2;
import layout.ComponentTypes;
import layout.LayoutComponent;
import matrices.Matrix42;
import rotation.Quaternion;
import settings.ConfigEntry;
import updates.UpdateContext;
import transform.ComponentKind;
import transform.TransformComponent;
import vectors.Vector32;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A NorleTec is a PoiObject associated with several anchor ids.
 */
public class NorleTec extends PoiObject {

    /* Configuration mode of the POI */
    public enum ConfigMode {
        ADD_ACCESSORY,
        CONFIG,
        SHADE
    }

    /**
     * Holds only the names of anchors that were found, so it can be shorter than data.values.
     */
    public final List<String> anchorNames = new ArrayList<>();
    public final ConfigEntry data;
    /**
     * True only for points made by the id-and-furniture constructor.
     */
    public final boolean copied;
    public final boolean hasFlagC;
    public final boolean hasFlagB;
    public final boolean modular;

    public ConfigMode mode;
    public Vector32 orientation;
    public boolean active = true;
    /** False when the P.O.I is occluded by another model. */
    public boolean visible = true;

    public ChildObj model;

    public NorleTec(final ConfigEntry config, final NodeIndex index, final Furniture2 furniture) {
        super(furniture);
        this.data = config;
        setName((String) config.name);
        // An entry with no anchor ids starts as SHADE; any other entry starts as ADD_ACCESSORY.
        mode = config.values.isEmpty() ? ConfigMode.SHADE : ConfigMode.ADD_ACCESSORY;
        showUnselectedComponent();
        copied = false;

        final TransformComponent component =
                (TransformComponent) getComponent(ComponentKind.TRANSFORM);
        final Matrix42 local = new Matrix42(config.rotation, config.position);
        final Matrix42 transform = new Matrix42(component.localTransform);
        transform.multiply(local);
        component.setWorldTransform(transform);

        // Holds a copy of the world position taken right after the world transform is set.
        orientation = new Vector32(getPosition());
        updateRotation();

        if (furniture.models != null) {
            final ItemList<ModelEntry> list =
                    config.persistent
                            ? Iterables.map(
                                    config.values, anchorId -> findModel(furniture, anchorId))
                            : Iterables.map(
                                    config.values, anchorId -> findModelByKey(furniture, anchorId));
            // Each flag is true when at least one anchor id resolved to an entry with that
            // property.
            hasFlagC = list.first(NorleTec::isLoadedModel) != null;
            hasFlagB = list.first(NorleTec::isEnabledCheck) != null;
            modular = list.first(NorleTec::isModular) != null;
        } else {
            // Without a model list the point counts as loaded, but not enabled and not modular.
            hasFlagC = true;
            hasFlagB = false;
            modular = false;
        }

        for (final String id : config.values) {
            // Anchor ids are compared to node ids ignoring case. Each id that is not found is
            // logged and left out of anchorNames.
            final SceneNode node = index.nodes.first(candidate -> matchesName(id, candidate));
            if (null != node) {
                anchorNames.add((String) node.name);
            } else {
                AppHelpers.logLibgdx("Parsing error in anchor names: an anchor id was not found for POI " + this.getName());
            }
        }
    }

    public NorleTec(final String id, final Furniture2 furniture) {
        super(furniture);
        // A copy carries its source id as its only anchor and gets no world transform.
        data = new ConfigEntry(id, "copy", true, false);
        setName("copy - " + id);
        data.values.add(id);
        mode = ConfigMode.SHADE;
        showUnselectedComponent();
        updateRotation();
        copied = true;

        // furniture.models must be non-null here, because first is called on it directly. The
        // flags come from the single exact-id match, or are false when there is none.
        final ModelEntry entry = furniture.models.first(candidate -> idMatches(id, candidate));
        hasFlagC = null != entry && entry.loaded;
        hasFlagB = null != entry && entry.enabled;
        modular = null != entry && entry.modular;
    }

    public void updateRotation() {
        final Vector32 direction = new Vector32(Vector32.IDENTITY);
        direction.multiply(new Quaternion(getRotation()));
        direction.normalize();
        upVector.set(direction);
    }

    public boolean hasExternalModel() {
        final ChildObj model = this.model;
        // Reads the field once into a local so the null check and the use see the same object.
        return null != model && !model.getExternalModelBB().isEmpty();
    }

    public boolean isInView() {
        // Occlusion only hides the point when the parent's settings are locked.
        return !getParent().getSettings().locked || visible;
    }

    public void setMode(final ConfigMode mode) {
        this.mode = mode;
        // A focused point keeps its selected marker; every other state switches to the unselected
        // marker for the new mode.
        if (state != PoiState.POI_FOCUS) {
            showUnselectedComponent();
        }
    }

    public void updateVisibility() {
        // Resets to visible first, so any mode other than ADD_ACCESSORY always ends visible.
        boolean visible = this.visible = true;
        if (mode == ConfigMode.ADD_ACCESSORY) {
            final Vector32 position = getWorldPosition();
            final ItemList<Furniture2> hierarchy = new ItemList<>(16);
            getParent().collectAncestors(hierarchy);
            for (final Map.Entry<Furniture2, ObjectModel> entry :
                    getParent().getRootParent().getRoomBounds().entrySet()) {
                // Bounds belonging to this point's own parent chain are skipped, so its own
                // furniture cannot hide it.
                if (hierarchy.contains(entry.getKey())) {
                    continue;
                }
                if ((entry.getValue()).containsPosition(position)) {
                    visible = false;
                    break;
                }
            }
            if (!visible) {
                this.visible = false;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NorleTec")
                .append(copied ? "copied" : "")
                .append(" (anchorIds : ")
                .append(data.values)
                .append(", anchorNames : ")
                .append(anchorNames)
                .append(")");
        return sb.toString();
    }

    @Override
    public void refreshSelectedComponent() {
        ServiceLocator.detachComponent(this, ComponentTypes.LAYOUT);
        PoiType poiType;
        switch (mode) {
            case ADD_ACCESSORY:
                poiType = modular ? PoiType.SELECTED_MODULAR : PoiType.SELECTED;
                break;
            case SHADE:
            // CONFIG falls through to plain SELECTED. Only ADD_ACCESSORY on a modular point uses
            // SELECTED_MODULAR.
            default:
                poiType = PoiType.SELECTED;
                break;
        }
        VeldeTo.VeldeToData component = new VeldeTo.VeldeToData(poiType, size);
        component.setPointer(screenPosition.x, screenPosition.y);
        ServiceLocator.attachData(this, component);
    }

    @Override
    public void showUnselectedComponent() {
        ServiceLocator.detachComponent(this, ComponentTypes.LAYOUT);
        PoiType poiType;
        switch (mode) {
            case SHADE:
                poiType = PoiType.SHADE;
                break;
            case CONFIG:
                poiType = PoiType.ACCESSORY_CONFIG;
                break;
            case ADD_ACCESSORY:
            // Anything other than SHADE or CONFIG falls here and shows ADD_MODULAR or ADD
            // depending on modular.
            default:
                poiType = modular ? PoiType.ADD_MODULAR : PoiType.ADD;
                break;
        }
        VeldeTo.VeldeToData component = new VeldeTo.VeldeToData(poiType, size);
        component.setPointer(screenPosition.x, screenPosition.y);
        ServiceLocator.attachData(this, component);
    }

    @Override
    public void setSize(final float nextSize) {
        // When updatesPosition is false the size is forced to 0, whatever size was asked for.
        if (updatesPosition) {
            super.setSize(nextSize);
        } else {
            super.setSize(0f);
        }
    }

    @Override
    public void update(final UpdateContext context) {
        super.update(context);
        final LayoutComponent component =
                (LayoutComponent) getComponent(ComponentTypes.LAYOUT);
        // Shrinks the marker to zero while it is out of view, and only when a layout component is
        // attached.
        if (updatesPosition && null != component && !isInView()) {
            setSize(0f);
        }
    }

    private static boolean isVisibleModel(final ModelEntry entry) {
        return entry.enabled;
    }

    static ModelEntry findModel(
            final Furniture2 furniture, final String id) {
        return furniture.models.first(entry -> hasId(id, entry));
    }

    private static boolean isSelectableModel(final ModelEntry entry) {
        return entry.enabled;
    }

    private static boolean hasId(final String id, final ModelEntry entry) {
        // Substring match: any entry whose id contains the anchor id counts.
        return entry.id.contains(id);
    }

    static ModelEntry findModelByKey(final Furniture2 furniture, final String id) {
        for (final ModelEntry entry : furniture.models) {
            if (idEquals(id, entry)) {
                return entry;
            }
        }
        return null;
    }

    public static boolean isLoadedModel(final ModelEntry entry) {
        return null != entry && entry.loaded;
    }

    public static boolean isEnabledCheck(final ModelEntry entry) {
        return null != entry && entry.enabled;
    }

    public static boolean isModular(final ModelEntry entry) {
        return null != entry && entry.modular;
    }

    private static boolean matchesName(final String id, final SceneNode node) {
        return ((String) node.id).equalsIgnoreCase(id);
    }

    private static boolean idEquals(final String id, final ModelEntry entry) {
        // Exact, case-sensitive id comparison.
        return entry.id.equals(id);
    }

    private static boolean idMatches(final String id, final ModelEntry entry) {
        return entry.id.equals(id);
    }
}
