/*
 * Abstract scene object for a point of interest that projects its world position to the screen and
 * keeps a screen-side layout component in step with its state. The constructor asks the
 * ServiceLocator for a PoiScreen component. On each update the projection is written into
 * screenPosition and into the layout component. refreshSelectedComponent later reads
 * screenPosition to place the selected marker's pointer. setState swaps the layout component only
 * when the state really changes: focus builds a selected VeldeTo component, and any other state
 * defers to the subclass's showUnselectedComponent.
 */
package app.config;

import bounds.ObjectModel;

import layout.ComponentTypes;
import layout.LayoutComponent;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import scaling.Scalable;

import picking.Hits;

import geom.FrameData;

import vectors.Vector32;

import furniture.Furniture2;

import updates.UpdateContext;

import app.veldeto.VeldeTo;

import com.badlogic.gdx.math.collision.Ray;

import ecs.ServiceLocator;

public abstract class PoiObject extends SimpleObj {
    /**
     * Serves as the bounding box size; with the default up vector its dot product with up is 10,
     * which puts the box centre 5 units above the position.
     */
    public static final Vector32 DEFAULT_SCALE = new Vector32(10.0f, 10.0f, 10.0f);
    /**
     * Set to the old state on every setState; both fields stay null until the first call, so that
     * first call always counts as a change.
     */
    public PoiState previousState;
    /**
     * Kept so refreshSelectedComponent can hand the current size to the new VeldeTo data.
     */
    public float size;
    public PoiState state;
    /**
     * Last projected screen x, y and depth, written only by update and only while updatesPosition
     * is true and a POI component exists.
     */
    public final FrameData screenPosition = new FrameData();
    public final Vector32 upVector = new Vector32(0.0f, 1.0f, 0.0f);
    /**
     * When false, update leaves both screenPosition and the layout component where they were.
     */
    public boolean updatesPosition = true;

    public enum PoiState {
        POI_VISIBLE,
        POI_FOCUS,
        POI_UNVISIBLE
    }

    @Override
    public boolean isARoom() {
        return false;
    }

    public PoiObject(BasicObj basicObj) {
        super(basicObj);
        // The key carries PoiScreen's componentId, which PoiScreen.hasSupport accepts only while
        // the entity lacks that component.
        ServiceLocator.addComponent(this, new PoiScreen.ComponentKey());
    }

    @Override
    public Furniture2 getParent() {
        return (Furniture2) super.getParent();
    }

    @Override
    public Furniture2 getRootParent() {
        return (Furniture2) super.getRootParent();
    }

    @Override
    public Hits.HitResult intersect(Ray ray) {
        return Hits.HitResult.NONE;
    }

    @Override
    public ObjectModel getObjectBoundingBox() {
        Vector32 position = getPosition();
        Vector32 center = new Vector32(position);
        Vector32 up = this.upVector;
        Scalable<Vector32> scaledUp = new Vector32(up);
        Vector32 scale = DEFAULT_SCALE;
        center.add(scaledUp.scale(scale.dot(this.upVector) / 2.0f));
        Vector32 zero = Vector32.ZERO;
        // down is zero minus up, i.e. (0,-1,0) for the default up vector.
        Vector32 down = new Vector32(zero);
        down.subtract(this.upVector);
        Vector32 upAxis = this.upVector;
        return new ObjectModel(scale, down, zero, upAxis, center);
    }

    @Override
    public void update(UpdateContext updateContext) {
        LayoutComponent layoutComponent = (LayoutComponent) getComponent(ComponentTypes.POI);
        // Without a POI component nothing is projected, and the object keeps its previous screen
        // position.
        if (this.updatesPosition && layoutComponent != null) {
            Vector32 worldPosition = getWorldPosition();
            // The returned vector holds screen x and y, with depth in z.
            Vector32 projected = updateContext.project(worldPosition.x, worldPosition.y, worldPosition.z);
            FrameData frameData = this.screenPosition;
            float screenX = projected.x;
            frameData.x = screenX;
            float screenY = projected.y;
            frameData.y = screenY;
            frameData.depth = projected.z;
            layoutComponent.setPosition(screenX, screenY);
        }
    }

    public abstract void showUnselectedComponent();

    /**
     * Size is kept even with no component. It is written as alpha only when the component is a
     * VeldeTo.
     */
    public void setSize(float size) {
        this.size = size;
        LayoutComponent layoutComponent = (LayoutComponent) getComponent(ComponentTypes.POI);
        if (layoutComponent instanceof VeldeTo) {
            ((VeldeTo) layoutComponent).alpha = size;
        }
    }

    public void refreshSelectedComponent() {
        // The current POI component is dropped before the selected one is added, so the object
        // holds one POI component at a time.
        ServiceLocator.removeComponent(this, ComponentTypes.POI);
        VeldeTo.VeldeToData veldeToData = new VeldeTo.VeldeToData(PoiType.SELECTED, this.size);
        FrameData frameData = this.screenPosition;
        // Uses the last projection from update, so the pointer sits where the point was last
        // drawn.
        veldeToData.setPointer(frameData.x, frameData.y);
        ServiceLocator.addComponent(this, veldeToData);
    }

    public void setState(PoiState poiState) {
        this.previousState = this.state;
        this.state = poiState;
        LayoutComponent layoutComponent = (LayoutComponent) getComponent(ComponentTypes.POI);
        // A repeated state does nothing, e.g. FOCUS then FOCUS; VISIBLE then UNVISIBLE calls
        // showUnselectedComponent. The state is still recorded when no component exists.
        if (layoutComponent != null && this.previousState != poiState) {
            if (poiState == PoiState.POI_FOCUS) {
                refreshSelectedComponent();
            } else {
                showUnselectedComponent();
            }
        }
    }

    /**
     * Recomputes whether the point may be shown where it stands. A plain point has no placement
     * rule; configuration points (NorleTec) hide themselves inside other furniture.
     */
    public void updateVisibility() {
    }
}
