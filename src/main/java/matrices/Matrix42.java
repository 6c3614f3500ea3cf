package matrices;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/** A 4x4 transform of the scene, with its values open to writers. */
public class Matrix42 extends Matrix4 {

    public static final Matrix42 IDENTITY = new Matrix42();

    /** The sixteen values, column major; the same array as the matrix's own. */
    public final float[] values = val;

    /** This matrix, as the batching code reads it. */
    public final Matrix4 matrix = this;

    public Matrix42() {
    }

    public Matrix42(Matrix4 other) {
        super(other);
    }

    public Matrix42(Quaternion rotation, Vector3 position) {
        set(position, rotation);
    }

    /** The translation part, as a new vector. */
    public vectors.Vector32 getTranslation() {
        return (vectors.Vector32) getTranslation(new vectors.Vector32());
    }

    public Matrix42 setIdentity() {
        idt();
        return this;
    }

    public Matrix42 multiply(Matrix4 other) {
        mul(other);
        return this;
    }

    public Matrix42 setTranslationRotation(Vector3 translation, Quaternion rotation) {
        set(translation, rotation);
        return this;
    }

    public Quaternion extractRotation() {
        return getRotation(new Quaternion(), true);
    }

    public Quaternion extractRotation(Quaternion rotation, boolean normalize) {
        return getRotation(rotation, normalize);
    }

    @Override
    public Matrix42 inv() {
        super.inv();
        return this;
    }

    @Override
    public Matrix42 translate(float x, float y, float z) {
        super.translate(x, y, z);
        return this;
    }

    @Override
    public Matrix42 setTranslation(float x, float y, float z) {
        super.setTranslation(x, y, z);
        return this;
    }
}
