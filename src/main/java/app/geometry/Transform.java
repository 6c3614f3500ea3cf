package app.geometry;

import vectors.Vector32;

import app.shapes.Shape;

/**
 * Holds three vectors, a weight and a {@link Shape.Node} reference.
 * The copy constructor copies the vectors and shares the reference.
 */
public class Transform {

    public Shape.Node reference;
    public float weight;
    public Vector32 firstVector;
    public Vector32 secondVector;
    public Vector32 thirdVector;

    /**
     * The reference stays null and the weight stays 0 until they are set.
     */
    public Transform() {
        super();
        this.firstVector = new Vector32(0.0f);
        this.secondVector = new Vector32(0.0f);
        this.thirdVector = new Vector32(0.0f);
    }

    public Transform(final Transform tf) {
        super();
        final Vector32 a = tf.firstVector;
        this.firstVector = new Vector32(a);
        final Vector32 b = tf.secondVector;
        this.secondVector = new Vector32(b);
        final Vector32 c = tf.thirdVector;
        this.thirdVector = new Vector32(c);
        this.weight = tf.weight;
        // The node is shared, not copied, so changes to it are visible through both transforms.
        this.reference = tf.reference;
    }
}
