/*
 * A placeable object that follows the camera's view. On each update while visible, it casts a ray
 * from the viewpoint position along the view direction and moves to where that ray meets a floor
 * plane; in axis mode it moves instead along a line out from an axis origin. The parent update
 * always runs afterwards. Changes to its support component's world matrix come back through
 * CallbackDispatcher kind 0 to applySupport, which redraws a RoomOutliner's line preview for the
 * current outline stage.
 */
package furniture;

import com.badlogic.gdx.utils.Array;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import app.scene6.PhysicsType;
import cameras.SceneCamera;
import graphics.Palette;
import raycast.Plane;
import geometry.Ray;
import markers.MarkerComponent;
import ecs.ServiceLocator;
import support.SupportComponent;
import support.SupportKeys;
import matrices.Matrix42;
import updates.UpdateContext;
import vectors.Vector32;

public class SupportedObj extends TaskQueue {
    public final Plane supportPlane;
    public SupportMode supportMode;
    /**
     * Direction of the axis used by {@link SupportMode#SUPPORT_AXIS}.
     */
    public Vector32 floorPoint;
    /** Origin of the axis used by {@link SupportMode#SUPPORT_AXIS}. */
    public Vector32 axisOrigin;
    /**
     * Listener notified when the transform of this object changes.
     */
    public SupportListener supportListener;
    public final SceneCamera.Viewpoint transform;

    public SupportedObj(final BasicObj abstractFurniture, final SceneCamera.Viewpoint transform) {
        super(abstractFurniture);

        this.setPhysicMode(PhysicsType.NO_PHYSIC);
        this.setPhysicalSupport(false);
        this.supportMode = SupportMode.SUPPORT_FLOOR;
        this.supportPlane = new Plane(Vector32.UP, new Vector32(0.0f));
        this.transform = transform;

        ServiceLocator.register(this, new MarkerComponent());

        // enabled is the flag CallbackDispatcher kind 3 checks before reporting a placement to a
        // TaskQueue consumer.
        this.enabled = true;

        // If getComponent returns null, the add on the next lines throws NullPointerException.
        final SupportComponent supportComponent = (SupportComponent) getComponent(SupportKeys.SUPPORT);
        final CallbackDispatcher listener = new CallbackDispatcher(this, 0);
        supportComponent.listeners.add(listener);
    }


    /**
     * Updates the room outline preview with the new position of this object.
     * @param worldMatrix
     */
    private void applySupport(final Matrix42 worldMatrix) {
        // Without a listener the support change is ignored. Otherwise the listener must be a
        // RoomOutliner.
        if (this.supportListener != null) {
            final Vector32 vector3 = worldMatrix.getTranslation();
            final RoomOutliner outliner = (RoomOutliner) this.supportListener;
            switch (outliner.mode) {
                case FLOOR_CORNERS: {
                    // FLOOR_CORNERS: when the object is visible and at least one corner exists,
                    // the preview becomes one floor-coloured line from the last corner to the
                    // object. Otherwise the old preview is removed and nothing replaces it.
                    if (outliner.supported.getVisibility() && outliner.points.size > 0) {
                        outliner.preview.remove();
                        final Array<Vector32> array = new Array<>();
                        array.add(outliner.points.get(outliner.points.size - 1));
                        array.add(vector3);
                        outliner.preview = new LineObj(outliner, LineObj.FLOOR_COLOR, array);
                        break;
                    }
                    outliner.preview.remove();
                    break;
                }
                case UP_CEILING: {
                    // UP_CEILING: the height is clamped so it never drops below the first corner.
                    // For example, a first corner at y 0 and an object at y -0.5 give 0.
                    if (vector3.y < outliner.points.first().y) {
                        vector3.y = outliner.points.first().y;
                    }
                    final SimpleObj preview = outliner.preview;
                    if (preview != null) {
                        preview.remove();
                    }
                    final Array<Vector32> array2 = new Array<>();
                    array2.add(outliner.points.get(outliner.points.size - 1));
                    array2.add(vector3);
                    // b2 is added to each corner's y, so it works as an offset above each corner,
                    // not as an absolute height.
                    final float b2 = vector3.y;
                    int n = 0;
                    // Adds a vertical edge at each corner and the ceiling edge to the next corner.
                    while (n < outliner.points.size - 1) {
                        final Vector32 vector4 = outliner.points.get(n);
                        final Vector32 vector5 = new Vector32(outliner.points.get(n));
                        vector5.add(0.0f, b2, 0.0f);
                        array2.add(vector4, vector5);
                        final Vector32 vector6 = new Vector32(outliner.points.get(n));
                        vector6.add(0.0f, b2, 0.0f);
                        n++;
                        final Vector32 vector7 = new Vector32(outliner.points.get(n));
                        vector7.add(0.0f, b2, 0.0f);
                        array2.add(vector6, vector7);
                    }
                    outliner.preview = new LineObj(outliner, Palette.SECONDARY, array2);
                    break;
                }
                case FINISHED: {
                    // The listener is cleared before the object is removed, so any later support
                    // change on that object is ignored by the null check above.
                    outliner.preview.remove();
                    final SupportedObj supported = outliner.supported;
                    if (supported != null) {
                        supported.supportListener = null;
                        supported.remove();
                        outliner.supported = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Update the transform of this object.
     * @param world
     */
    @Override
    public void update(final UpdateContext world) {
        if (this.getVisibility()) {
            // The aim point lies along the view direction at a distance equal to the position's
            // magnitude. For example, position (0,2,0) and direction (0,0,-1) give (0,2,-2).
            final Vector32 position = new Vector32(this.transform.getPosition());
            final Vector32 vector32 = new Vector32(position);
            final Vector32 vector33 = new Vector32(this.transform.getDirection());
            vector33.scale(position.magnitude());
            vector32.add(vector33);
            switch(this.supportMode){
                case SUPPORT_FLOOR: {
                    final Vector32 v1 = new Vector32(0.0f);
                    final Vector32 v2 = new Vector32(0.0f);
                    v1.set(position);
                    v2.set(vector32);
                    v2.sub(v1);
                    v2.normalize();
                    final Plane supportPlane = this.supportPlane;
                    // This uses t = -(origin·normal + distance) / (direction·normal). With
                    // distance 0, origin (0,2,0) and direction (0,-0.707,-0.707), this gives t ≈
                    // 2.83 and a hit at (0,0,-2).
                    final float n = v2.dot(supportPlane.normal);
                    final Ray.Hit hit;
                    if (n != 0.0f) {
                        hit = new Ray.Hit(-(v1.dot(supportPlane.normal) + supportPlane.distance) / n);

                    } else if (v1.dot(supportPlane.normal) == 0.0f) {
                        hit = new Ray.Hit(0.0f);
                    }
                    else{
                        hit = Ray.Hit.NONE;
                    }

                    if (hit.isHit()) {
                        final float a2 = hit.distance;
                        final Vector32 hitPoint = new Vector32(v2);
                        hitPoint.scale(a2);
                        hitPoint.add(v1);
                        this.setPosition(hitPoint, false);
                    }

                    // The facing is the view direction negated with y dropped. For example,
                    // (0,-0.6,-0.8) becomes (0,0,0.8), which normalizes to (0,0,1).
                    final Vector32 vector34 = new Vector32(this.transform.getDirection());
                    vector34.scale(-1.0f, 0.0f, -1.0f);
                    vector34.normalize();
                    final Vector32 f = Vector32.FORWARD;
                    this.setRotation(new Vector32(f), vector34, false);
                    break;
                }
                case SUPPORT_AXIS: {
                    final Vector32 vector35 = new Vector32(vector32);
                    vector35.sub(position);
                    vector35.normalize();
                    final Vector32 toAxis = new Vector32(this.axisOrigin);
                    toAxis.add(0.0f, position.y, 0.0f);
                    toAxis.sub(position);
                    toAxis.normalize();
                    // The object moves only while the view points toward the axis at eye height (a
                    // positive dot product); looking away leaves it in place.
                    if (vector35.dot(toAxis) > 0.0f) {
                        final Vector32 flat = new Vector32(vector35);
                        flat.scale(1.0f, 0.0f, 1.0f);
                        // acos gives the view's tilt from horizontal, and sign gives up or down.
                        // tan times the horizontal distance to the axis, plus eye height, gives
                        // n4, the distance moved along the normalized floorPoint from axisOrigin.
                        // For example, eye height 1.6, distance 2 and 45° down give n4 = -0.4.
                        final double acos = Math.acos(vector35.dot(flat) / flat.length());
                        final float sign = !(new Vector32(vector35).dot(Vector32.UP) < 0.0f) ? 1.0f : -1.0f;
                        final double height = position.y;
                        final double distance = new Vector32(this.axisOrigin.x - position.x, 0.0f, this.axisOrigin.z - position.z).length();
                        final float n4 = (float)(Math.tan(acos) * distance * sign + height);
                        final Vector32 vector36 = new Vector32(this.axisOrigin);
                        final Vector32 offset = new Vector32(this.floorPoint);
                        offset.normalize();
                        offset.scale(n4);
                        vector36.add(offset);
                        this.setPosition(vector36.x, vector36.y, vector36.z, false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The base update runs on every call, visible or not, after any placement.
        super.update(world);
    }

    public static void onSupportChanged(final SupportedObj supportedObj, final Matrix42 worldMatrix) {
        supportedObj.applySupport(worldMatrix);
    }

    public interface SupportListener {
        
    } 

    /**
     * Modes when furniture can be supported
     */
    public enum SupportMode {
        /** Placed where the view ray meets the floor plane. */
        SUPPORT_FLOOR,
        /** Placed along an axis. */
        SUPPORT_AXIS
    }

}
