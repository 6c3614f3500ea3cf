/*
 * Mutable float 3D point whose setters and in-place operations return this, so calls can be
 * chained. MarkerVector3 is an empty subclass whose only visible effect is the extra tag that
 * toString appends.
 */
package app.geometry2;

public class Vector32 {
    public float x;
    public float y;
    public float z;

    public static class MarkerVector3 extends Vector32 {
    }

    public Vector32() {
        this(0.0f, 0.0f, 0.0f);
    }

    /**
     * z is not set here and keeps the field default of 0.
     */
    public Vector32(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    public Vector32(float f, float f2, float f3) {
        this.x = f;
        this.y = f2;
        this.z = f3;
    }

    public Vector32(Vector32 vector32) {
        setFrom(vector32);
    }

    public float distanceTo(Vector32 vector32) {
        return (float) Math.sqrt(Math.pow(vector32.z - this.z, 2.0d) + (Math.pow(vector32.y - this.y, 2.0d) + Math.pow(vector32.x - this.x, 2.0d)));
    }

    public Vector32 normalize() {
        // Adding 1e-8 to the length keeps a zero vector from dividing by zero, so it stays
        // (0,0,0). For (3,4,0) the length is 5, giving about (0.6, 0.8, 0).
        float sqrt = ((float) Math.sqrt(Math.pow(this.z, 2.0d) + (Math.pow(this.y, 2.0d) + Math.pow(this.x, 2.0d)))) + 1.0E-8f;
        this.x /= sqrt;
        this.y /= sqrt;
        this.z /= sqrt;
        return this;
    }

    public Vector32 setComponents(float f, float f2, float f3) {
        this.x = f;
        this.y = f2;
        this.z = f3;
        return this;
    }

    public Vector32 setXY(float f, float f2) {
        // z is read and written back, so only x and y change.
        float f3 = this.z;
        this.x = f;
        this.y = f2;
        this.z = f3;
        return this;
    }

    public Vector32 setFrom(Vector32 vector32) {
        setComponents(vector32.x, vector32.y, vector32.z);
        return this;
    }

    public Vector32 subtract(Vector32 vector32) {
        setComponents(this.x - vector32.x, this.y - vector32.y, this.z - vector32.z);
        return this;
    }

    @Override
    public String toString() {
        return String.format("[ Point ( %5f ; %5f ; %5f ) %s] ", Float.valueOf(this.x), Float.valueOf(this.y), Float.valueOf(this.z), this instanceof MarkerVector3 ? "null " : "");
    }
}
