package app.api2;

/**
 * The image a scene's background is drawn from (the backgrounds read its size).
 */
public interface SceneOrigin {
}
