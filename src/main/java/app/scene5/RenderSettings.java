package app.scene5;

import pipeline.PipelineStage;

/** Static container for rendering flags and state. */
public class RenderSettings {
    public static PipelineStage.Quality quality;
    public static boolean shadowsEnabled;
    public static boolean antialiasing;
    public static boolean debugMode;

    static {
        // Quality starts at LOW; the boolean flags keep Java's default of false until assigned.
        quality = PipelineStage.Quality.LOW;
    }
}
