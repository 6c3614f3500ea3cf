package app.transform;

import app.geometry.Transform;
import app.rx.subject.BaseSubject;
import math.Vector32;

/**
 * A node frame that others follow: the axes of the node it is attached to, and the subject that
 * sends copies of them (null while nobody listens).
 */
public class TransformSelection {

    /** The attached node's axes; the first vector is the right axis. */
    public static class Frame extends Transform {
        /** The right axis as a new vector. */
        public Vector32 newVector() {
            return new Vector32(firstVector.x, firstVector.y, firstVector.z, 0f);
        }
    }

    public final Frame transform = new Frame();
    public BaseSubject<Transform> subject;
}
