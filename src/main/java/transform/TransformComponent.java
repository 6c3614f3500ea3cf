package transform;

import com.badlogic.gdx.math.Matrix4;

import selection.SelectionComponent;

/**
 * The transform component of a scene object (motion.MotionComponent is the one the engine gives
 * every object). Its matrix places the object in its parent's frame.
 */
public abstract class TransformComponent extends SelectionComponent {

    /** The object's matrix, as read by the points and the dimension tools. */
    public final Matrix4 localTransform = transform;

    public abstract void setTransform(Matrix4 matrix);

    /** Places the object with the matrix; the world matrix follows from the parent's. */
    public void setWorldTransform(Matrix4 matrix) {
        setTransform(matrix);
    }
}
