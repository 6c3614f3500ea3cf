package physics;

import app.scene7.SceneManager;

/** Whether the scene runs with physics. */
public final class PhysicsConfig {

    private PhysicsConfig() {
    }

    public static boolean isPhysicsEnabled() {
        return SceneManager.isPhysicsEnabled();
    }
}
