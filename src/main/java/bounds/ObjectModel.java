package bounds;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import transform.Transform;
import vector.Vec3;
import vectors.Vector32;

/**
 * The bounds of a scene object: a box, axis aligned in its own frame, placed by a transform. An
 * empty box has its minimum above its maximum.
 */
public class ObjectModel {

    /** An edge of a box, from start to end. */
    public static class Part {
        public final Vector32 start;
        public final Vector32 end;

        public Part(Vector3 start, Vector3 end) {
            this.start = new Vector32(start);
            this.end = new Vector32(end);
        }
    }

    /** A measured edge of a box: its two ends, placed, and where the screen shows them. */
    public static class Point {
        public final Vec3 start;
        public final Vec3 end;
        public final com.badlogic.gdx.math.Vector2 screenStart = new com.badlogic.gdx.math.Vector2();
        public final com.badlogic.gdx.math.Vector2 screenEnd = new com.badlogic.gdx.math.Vector2();

        public Point(Vector3 start, Vector3 end) {
            this.start = new Vec3(start);
            this.end = new Vec3(end);
        }

        public float length() {
            return start.dst(end);
        }
    }

    /** Corners of the box in its own frame. */
    public final Vector32 min = new Vector32(Float.POSITIVE_INFINITY);
    public final Vector32 max = new Vector32(Float.NEGATIVE_INFINITY);
    /** From the box frame to the frame the box is given in. */
    public final Transform transform = new Transform();

    public ObjectModel() {
    }

    public ObjectModel(Vector3 min, Vector3 max) {
        init(min, max);
    }

    /**
     * A box of the given dimensions centred on center, its Y axis turned onto up; down is the way
     * from the centre to the base, origin the point the frame is given from.
     */
    public ObjectModel(Vector3 dimensions, Vector3 down, Vector3 origin, Vector3 up, Vector3 center) {
        init(new Vector3(dimensions).scl(-0.5f), new Vector3(dimensions).scl(0.5f));
        Quaternion turn = new Quaternion().setFromCross(Vector3.Y, new Vector3(up).nor());
        transform.set(new Vector3(center).sub(origin), turn);
    }

    public ObjectModel copy() {
        ObjectModel copy = new ObjectModel();
        copy.set(this);
        return copy;
    }

    public ObjectModel set(ObjectModel other) {
        min.set(other.min);
        max.set(other.max);
        transform.set(other.transform);
        return this;
    }

    /** Makes the box span the two corners, axis aligned. */
    public ObjectModel init(Vector3 min, Vector3 max) {
        this.min.set(Math.min(min.x, max.x), Math.min(min.y, max.y), Math.min(min.z, max.z));
        this.max.set(Math.max(min.x, max.x), Math.max(min.y, max.y), Math.max(min.z, max.z));
        transform.idt();
        return this;
    }

    public ObjectModel reset() {
        min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
        max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        transform.idt();
        return this;
    }

    public ObjectModel clear() {
        return reset();
    }

    public boolean isValid() {
        return min.x <= max.x && min.y <= max.y && min.z <= max.z;
    }

    public boolean isDefined() {
        return isValid();
    }

    /** Whether the box has been given its extent, so it can be measured. */
    public boolean isReady() {
        return isValid();
    }

    public boolean isEmpty() {
        return !isValid();
    }

    /** True when the box spans no volume: not given yet, or flat along some axis. */
    public boolean isDegenerate() {
        return !hasVolume();
    }

    /** True when the box is valid and spans some length along every axis. */
    public boolean hasVolume() {
        return isValid() && min.x < max.x && min.y < max.y && min.z < max.z;
    }

    public boolean exists() {
        return hasVolume();
    }

    /** Places the box by the matrix on top of its current transform. */
    public ObjectModel applyTransform(Matrix4 matrix) {
        transform.mulLeft(matrix);
        return this;
    }

    public ObjectModel rotate(Quaternion rotation) {
        return applyTransform(new Matrix4().rotate(rotation));
    }

    public ObjectModel translate(Vector3 delta) {
        return applyTransform(new Matrix4().setToTranslation(delta));
    }

    /** The eight corners, placed by the transform. */
    public Vector32[] getPoints() {
        Vector32[] corners = new Vector32[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = new Vector32(
                    (i & 1) == 0 ? min.x : max.x,
                    (i & 2) == 0 ? min.y : max.y,
                    (i & 4) == 0 ? min.z : max.z).mul(transform);
        }
        return corners;
    }

    /** The eight corners, placed. */
    public Vector32[] getCorners() {
        return getPoints();
    }

    /** Smallest coordinates of the placed box. */
    public Vector32 getMin() {
        Vector32 result = new Vector32(Float.POSITIVE_INFINITY);
        if (isValid()) {
            for (Vector32 corner : getPoints()) {
                result.set(Math.min(result.x, corner.x), Math.min(result.y, corner.y), Math.min(result.z, corner.z));
            }
        }
        return result;
    }

    /** Largest coordinates of the placed box. */
    public Vector32 getMax() {
        Vector32 result = new Vector32(Float.NEGATIVE_INFINITY);
        if (isValid()) {
            for (Vector32 corner : getPoints()) {
                result.set(Math.max(result.x, corner.x), Math.max(result.y, corner.y), Math.max(result.z, corner.z));
            }
        }
        return result;
    }

    public Vector32 min() {
        return getMin();
    }

    public Vector32 max() {
        return getMax();
    }

    public Vector32 getFarCorner() {
        return getMax();
    }

    public Vector32 center() {
        return new Vector32(min).add(max).scl(0.5f).mul(transform);
    }

    public Vector32 getCenter() {
        return center();
    }

    /** Moves the box so that its centre is at the point. */
    public ObjectModel setCenter(Vector3 center) {
        Vector32 shift = new Vector32(center).sub(center());
        return translate(shift);
    }

    private Vector32 axis(float x, float y, float z) {
        return new Vector32(x, y, z).rot(transform).nor();
    }

    public Vector32 axisX() {
        return axis(1.0f, 0.0f, 0.0f);
    }

    public Vector32 axisY() {
        return axis(0.0f, 1.0f, 0.0f);
    }

    public Vector32 axisZ() {
        return axis(0.0f, 0.0f, 1.0f);
    }

    /** The way the box's front faces: its own Z axis. */
    public Vec3 getFacing() {
        return new Vec3(axisZ());
    }

    /** The box's own axes, by their names in the measures. */
    public Vector32 i() {
        return axisX();
    }

    public Vector32 j() {
        return axisY();
    }

    public Vector32 k() {
        return axisZ();
    }

    public Vector32[] corners() {
        return getPoints();
    }

    /** Directions of the box's own axes. */
    public Vector32 getCornerA() {
        return axisX();
    }

    public Vector32 getCornerB() {
        return axisY();
    }

    public Vector32 getCornerC() {
        return axisZ();
    }

    public Vector32 getUp() {
        return axisY();
    }

    public Vector32 getUpAxis() {
        return axisY();
    }

    public Vector32 getNormal() {
        return axisY();
    }

    /** Centre of the bottom face. */
    public Vector32 getBase() {
        return new Vector32((min.x + max.x) / 2.0f, min.y, (min.z + max.z) / 2.0f).mul(transform);
    }

    /** Lengths of the box along its own axes. */
    public Vector32 getDimensions() {
        if (!isValid()) {
            return new Vector32(0.0f);
        }
        Vector3 scale = transform.getScale(new Vector3());
        return new Vector32((max.x - min.x) * scale.x, (max.y - min.y) * scale.y, (max.z - min.z) * scale.z);
    }

    public Vector32 getSize() {
        return getDimensions();
    }

    /** Half the lengths of the box along its own axes. */
    public Vector32 getExtent() {
        return getDimensions().scl(0.5f);
    }

    /** Gives the box these lengths along its own axes, keeping its centre. */
    public ObjectModel setDimensions(Vector3 dimensions) {
        Vector3 scale = transform.getScale(new Vector3());
        Vector32 middle = new Vector32(min).add(max).scl(0.5f);
        Vector32 half = new Vector32(dimensions.x / scale.x, dimensions.y / scale.y, dimensions.z / scale.z).scl(0.5f);
        min.set(middle).sub(half);
        max.set(middle).add(half);
        return this;
    }

    public ObjectModel setSize(Vector3 dimensions) {
        return setDimensions(dimensions);
    }

    /** Grows the box to hold the point, given in the frame the box is given in. */
    public ObjectModel extend(Vector3 point) {
        Vector32 local = new Vector32(point);
        if (isValid()) {
            local.mul(new Matrix4(transform).inv());
        } else {
            transform.idt();
        }
        min.set(Math.min(min.x, local.x), Math.min(min.y, local.y), Math.min(min.z, local.z));
        max.set(Math.max(max.x, local.x), Math.max(max.y, local.y), Math.max(max.z, local.z));
        return this;
    }

    public ObjectModel addPoint(Vector3 point) {
        return extend(point);
    }

    /** Grows the box to hold the other box; an empty box takes the other's place and frame. */
    public ObjectModel extend(ObjectModel other) {
        if (!other.isValid()) {
            return this;
        }
        if (!isValid()) {
            return set(other);
        }
        for (Vector32 corner : other.getPoints()) {
            extend(corner);
        }
        return this;
    }

    public ObjectModel merge(ObjectModel other) {
        return extend(other);
    }

    /** Whether the axis aligned spans of the two placed boxes overlap. */
    public boolean intersects(ObjectModel other) {
        if (!isValid() || !other.isValid()) {
            return false;
        }
        Vector32 min = getMin();
        Vector32 max = getMax();
        Vector32 otherMin = other.getMin();
        Vector32 otherMax = other.getMax();
        return min.x < otherMax.x && otherMin.x < max.x
                && min.y < otherMax.y && otherMin.y < max.y
                && min.z < otherMax.z && otherMin.z < max.z;
    }

    /** Whether the axis aligned span of the other placed box lies inside this one's. */
    public boolean contains(ObjectModel other) {
        if (!isValid() || !other.isValid()) {
            return false;
        }
        Vector32 min = getMin();
        Vector32 max = getMax();
        Vector32 otherMin = other.getMin();
        Vector32 otherMax = other.getMax();
        return min.x <= otherMin.x && min.y <= otherMin.y && min.z <= otherMin.z
                && otherMax.x <= max.x && otherMax.y <= max.y && otherMax.z <= max.z;
    }

    /** Whether the point lies in the box, in the box's own frame. */
    public boolean containsPosition(Vector3 position) {
        if (!isValid()) {
            return false;
        }
        Vector3 local = new Vector3(position).mul(new Matrix4(transform).inv());
        return min.x <= local.x && local.x <= max.x && min.y <= local.y && local.y <= max.y
                && min.z <= local.z && local.z <= max.z;
    }

    /** The axis aligned box both placed boxes share; empty when they do not meet. */
    public ObjectModel overlap(ObjectModel other) {
        ObjectModel result = new ObjectModel();
        if (isValid() && other.isValid()) {
            Vector32 min = getMin();
            Vector32 max = getMax();
            Vector32 otherMin = other.getMin();
            Vector32 otherMax = other.getMax();
            result.min.set(Math.max(min.x, otherMin.x), Math.max(min.y, otherMin.y), Math.max(min.z, otherMin.z));
            result.max.set(Math.min(max.x, otherMax.x), Math.min(max.y, otherMax.y), Math.min(max.z, otherMax.z));
        }
        return result;
    }

    /** Sizes of the shared box, zero when the boxes do not meet. */
    public Vector32 getOverlap(ObjectModel other) {
        ObjectModel shared = overlap(other);
        return shared.isValid() ? new Vector32(shared.max).sub(shared.min) : new Vector32(0.0f);
    }

    public matrices.Matrix42 getMatrix() {
        return transform;
    }

    /** The min corner, placed: where the measures start. */
    public Vec3 getStart() {
        Vec3 start = new Vec3(min);
        start.mul(transform);
        return start;
    }

    /** The max corner, placed. */
    public Vec3 getEnd() {
        Vec3 end = new Vec3(max);
        end.mul(transform);
        return end;
    }

    /** The far end of the width from the start: the corner at max x, min y and min z, placed. */
    public Vec3 getFarEnd() {
        Vec3 farEnd = new Vec3(max.x, min.y, min.z);
        farEnd.mul(transform);
        return farEnd;
    }

    /** The box measured from its origin: its lengths along its own axes. */
    public Vec3 getOrigin() {
        return new Vec3(getDimensions());
    }

    /** Shrinks the box onto the point, given in the frame the box is given in: its new origin. */
    public ObjectModel setOrigin(Vector3 point) {
        Vector3 local = new Vector3(point).mul(new Matrix4(transform).inv());
        min.set(local);
        max.set(local);
        return this;
    }

    /** The size of the box, as a new vector to work on. */
    public Vector32 createVector() {
        return getSize();
    }

    /** Gives the box the size, keeping its centre. */
    public ObjectModel store(Vector3 size) {
        return setSize(size);
    }

    /** Where the other box's centre lies from this one's; invalid when either box is empty. */
    public Position positionTo(ObjectModel other) {
        if (!isValid() || !other.isValid()) {
            return Position.INVALID;
        }
        return new Position(other.center().sub(center()));
    }

    public Position relationTo(ObjectModel other) {
        return positionTo(other);
    }

    public Transform getTransform() {
        return transform;
    }

    public ObjectModel setTransform(Matrix4 matrix) {
        transform.set(matrix);
        return this;
    }
}
