package graphics;

import cameras.SceneCamera;

/** The engine registry's camera controls. */
public class CameraControls implements SceneCamera.Controls {
}
