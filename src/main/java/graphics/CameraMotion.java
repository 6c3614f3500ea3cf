package graphics;

import cameras.SceneCamera;

/** The engine registry's camera motion. */
public class CameraMotion implements SceneCamera.Motion {
}
