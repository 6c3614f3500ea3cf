package cameras;

import com.badlogic.gdx.math.Vector3;

/** A camera of the scene: its view and projection follow its position, direction and viewport. */
public abstract class SceneCamera extends com.badlogic.gdx.graphics.Camera {

    /** Where a view is seen from and the way it looks. */
    public interface Viewpoint {
        Vector3 getPosition();

        Vector3 getDirection();
    }

    public float getWidth() {
        return viewportWidth;
    }

    public float getHeight() {
        return viewportHeight;
    }

    public void setViewportWidth(float width) {
        viewportWidth = width;
    }

    public void setViewportHeight(float height) {
        viewportHeight = height;
    }

    public void setNear(float near) {
        this.near = near;
    }

    public void setFar(float far) {
        this.far = far;
    }

    public Vector3 getPosition() {
        return position;
    }

    public Vector3 getDirection() {
        return direction;
    }

    public Vector3 getUp() {
        return up;
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    public void setUp(float x, float y, float z) {
        up.set(x, y, z).nor();
    }

    /** How a camera moves; the engine registry (GameContext) makes one. */
    public interface Motion {
    }

    /** How a camera is controlled; the engine registry (GameContext) makes one. */
    public interface Controls {
    }

    /** A perspective camera turning around a target, at a distance from it. */
    public static class PerspectiveCamera extends SceneCamera implements Viewpoint {
        public float fieldOfView = 67.0f;
        public final Vector3 target = new Vector3();

        public void setFieldOfView(float fieldOfView) {
            this.fieldOfView = fieldOfView;
        }

        @Override
        public void update() {
            update(true);
        }

        @Override
        public void update(boolean updateFrustum) {
            float aspect = viewportWidth / viewportHeight;
            projection.setToProjection(Math.abs(near), Math.abs(far), fieldOfView, aspect);
            view.setToLookAt(position, new Vector3(position).add(direction), up);
            combined.set(projection);
            combined.mul(view);
            if (updateFrustum) {
                invProjectionView.set(combined);
                invProjectionView.inv();
                frustum.update(invProjectionView);
            }
        }

        public void setEye(Vector3 eye) {
            position.set(eye);
            lookAt(target);
        }

        public Vector3 getTarget() {
            return target;
        }

        /** Looks at the point, which becomes the target the camera turns around. */
        @Override
        public void lookAt(float x, float y, float z) {
            target.set(x, y, z);
            super.lookAt(x, y, z);
        }

        public void setTarget(float x, float y, float z) {
            lookAt(x, y, z);
        }

        public float getDistance() {
            return position.dst(target);
        }

        /** Moves the camera along its view direction so that it is that far from the target. */
        public void setDistance(float distance) {
            position.set(direction).scl(-distance).add(target);
        }
    }

    /** A camera over the whole screen, resized with it. */
    public abstract static class Viewport extends SceneCamera {
        /** Takes the screen's new size; with flipped, y grows downwards. */
        public abstract void resize(boolean flipped, int width, int height);
    }

    /** An orthographic camera for drawing in screen space. */
    public static class OrthoCamera extends Viewport {
        public float zoom = 1.0f;
        private final Vector3 origin = new Vector3();

        public OrthoCamera() {
            near = 0.0f;
        }

        /** With flipped, y grows downwards as on the screen. */
        public void setFlipped(boolean flipped) {
            up.set(0.0f, flipped ? -1.0f : 1.0f, 0.0f);
            direction.set(0.0f, 0.0f, flipped ? 1.0f : -1.0f);
        }

        /** Puts the view's lower left corner at the point. */
        public void setOrigin(float x, float y, float z) {
            origin.set(x, y, z);
        }

        /** The view keeps the screen's centre at the origin, as the rig sets it up. */
        @Override
        public void resize(boolean flipped, int width, int height) {
            setFlipped(flipped);
            viewportWidth = width;
            viewportHeight = height;
            setOrigin(-width / 2f, -height / 2f, 0f);
        }

        @Override
        public void update() {
            update(true);
        }

        @Override
        public void update(boolean updateFrustum) {
            position.set(origin).add(zoom * viewportWidth / 2.0f, zoom * viewportHeight / 2.0f, 0.0f);
            projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2, zoom * -viewportHeight / 2,
                    zoom * viewportHeight / 2, near, far);
            view.setToLookAt(position, new Vector3(position).add(direction), up);
            combined.set(projection);
            combined.mul(view);
            if (updateFrustum) {
                invProjectionView.set(combined);
                invProjectionView.inv();
                frustum.update(invProjectionView);
            }
        }
    }
}
