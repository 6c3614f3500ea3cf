package config;

/** Settings of the 3D scene's loading. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** When set, loading models publishes no change event. */
    public boolean quietLoading;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
