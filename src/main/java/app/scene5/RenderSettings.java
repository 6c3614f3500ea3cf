package app.scene5;

import app.scene7.SceneManager;

/** Static container for rendering flags and state. */
public class RenderSettings {
    public static SceneManager.Quality quality;
    public static boolean shadowsEnabled;
    public static boolean antialiasing;
    public static boolean debugMode;

    static {
        // Quality starts at LOW; the boolean flags keep Java's default of false until assigned.
        quality = SceneManager.Quality.LOW;
    }
}
