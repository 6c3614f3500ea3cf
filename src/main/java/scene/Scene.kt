package scene

/**
 * The 3D scene.
 */
class Scene {
    /** The scene's state, as the configurator reads it. */
    interface State
}
