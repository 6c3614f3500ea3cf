/*
 * Wraps the base vector so that each overridden in-place operation returns Vector32, which lets
 * calls chain without casts, and adds alias names that forward to those operations. The static
 * constants are shared instances that these operations change, so callers copy them with cpy() or
 * scaled() before chaining. Only cpy() and scaled() produce a new vector; the query methods return
 * lengths, distances and checks for non-finite components.
 */
package vectors;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/** A 3D vector of the scene, with the engine's named axes and chainable operations. */
public class Vector32 extends ag.BaseVector implements scaling.Scalable<Vector32> {

    public static final Vector32 ZERO = new Vector32(0.0f, 0.0f, 0.0f);
    public static final Vector32 AXIS_X = new Vector32(1.0f, 0.0f, 0.0f);
    public static final Vector32 AXIS_Y = new Vector32(0.0f, 1.0f, 0.0f);
    public static final Vector32 AXIS_Z = new Vector32(0.0f, 0.0f, 1.0f);
    /**
     * X_AXIS and the names below are the same objects as AXIS_X, AXIS_Y or AXIS_Z, so a change
     * made through one shows through all of them.
     */
    public static final Vector32 X_AXIS = AXIS_X;
    public static final Vector32 UP = AXIS_Y;
    public static final Vector32 GROUND_NORMAL = AXIS_Y;
    /** Up vector of the identity rotation. */
    public static final Vector32 IDENTITY = AXIS_Y;
    public static final Vector32 FORWARD = AXIS_Z;
    /** Axis objects standing on the floor turn around and rise along. */
    public static final Vector32 FLOOR_AXIS = AXIS_Y;
    /** Axis objects hanging on a wall turn around and move away along. */
    public static final Vector32 WALL_AXIS = AXIS_Z;

    public Vector32() {
    }

    public Vector32(float value) {
        // Fills all three components, so Vector32(2f) is (2, 2, 2).
        super(value, value, value);
    }

    public Vector32(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector32(Vector3 other) {
        super(other);
    }

    @Override
    public Vector32 set(float x, float y, float z) {
        super.set(x, y, z);
        return this;
    }

    @Override
    public Vector32 set(Vector3 other) {
        super.set(other);
        return this;
    }

    @Override
    public Vector32 add(Vector3 other) {
        super.add(other);
        return this;
    }

    @Override
    public Vector32 add(float x, float y, float z) {
        super.add(x, y, z);
        return this;
    }

    @Override
    public Vector32 sub(Vector3 other) {
        super.sub(other);
        return this;
    }

    @Override
    public Vector32 sub(float x, float y, float z) {
        super.sub(x, y, z);
        return this;
    }

    @Override
    public Vector32 scl(float factor) {
        super.scl(factor);
        return this;
    }

    @Override
    public Vector32 nor() {
        super.nor();
        return this;
    }

    @Override
    public Vector32 crs(Vector3 other) {
        super.crs(other);
        return this;
    }

    @Override
    public Vector32 mul(Matrix4 matrix) {
        super.mul(matrix);
        // Applies the full matrix, translation included; rot below applies only its rotation part.
        return this;
    }

    @Override
    public Vector32 mul(Quaternion rotation) {
        // Rotates by the quaternion; rotate and multiply(Quaternion) forward here.
        super.mul(rotation);
        return this;
    }

    @Override
    public Vector32 rot(Matrix4 matrix) {
        super.rot(matrix);
        return this;
    }

    @Override
    public Vector32 scl(float x, float y, float z) {
        super.scl(x, y, z);
        return this;
    }

    @Override
    public Vector32 cpy() {
        // A new vector with the same components, which scaled() builds on.
        return new Vector32(this);
    }

    public Vector32 setComponents(float x, float y, float z) {
        return set(x, y, z);
    }

    public Vector32 addComponents(float x, float y, float z) {
        return add(x, y, z);
    }

    public Vector32 translate(Vector3 delta) {
        return add(delta);
    }

    /** Moves this point along the axis by the distance. */
    public Vector32 offset(Vector3 axis, float distance) {
        // Adds axis times distance, so moving (1, 0, 0) along (0, 1, 0) by 2 gives (1, 2, 0). The
        // axis is not normalized, so its length also scales the move.
        return add(axis.x * distance, axis.y * distance, axis.z * distance);
    }

    public Vector32 offset(float x, float y, float z) {
        return add(x, y, z);
    }

    public Vector32 subtract(Vector3 other) {
        return sub(other);
    }

    @Override
    public Vector32 scale(float factor) {
        // Implements the scaling interface's scale by scaling in place through scl.
        return scl(factor);
    }

    public Vector32 scale(float x, float y, float z) {
        return scl(x, y, z);
    }

    /** A scaled copy; this vector is left as it is. */
    public Vector32 scaled(float factor) {
        return cpy().scl(factor);
    }

    public Vector32 normalize() {
        return nor();
    }

    public Vector32 cross(Vector3 other) {
        return crs(other);
    }

    public Vector32 multiply(Quaternion rotation) {
        return mul(rotation);
    }

    public Vector32 multiply(Matrix4 matrix) {
        return mul(matrix);
    }

    /**
     * Scales each component on its own, unlike the matrix and quaternion forms of multiply.
     */
    public Vector32 multiply(float x, float y, float z) {
        return scl(x, y, z);
    }

    public Vector32 rotate(Quaternion rotation) {
        return mul(rotation);
    }

    public float length() {
        return len();
    }

    public float lengthSquared() {
        // Skips the square root, which suits comparing distances.
        return len2();
    }

    public float magnitude() {
        return len();
    }

    public float distance(Vector3 other) {
        return dst(other);
    }

    public float distanceTo(Vector3 other) {
        return dst(other);
    }

    public boolean isNaN() {
        return Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(z);
    }

    public boolean isInfinite() {
        // True when any component is positive or negative infinity; NaN counts as neither.
        return Float.isInfinite(x) || Float.isInfinite(y) || Float.isInfinite(z);
    }
}
