package platform;

import java.util.HashMap;
import java.util.Map;

/**
 * A registry of the 3D engine's services: each registered type has a factory, called on every
 * request; a type with no factory is made with its no-argument constructor. The last registry
 * created is the current one.
 */
public abstract class AppConfigHolder {

    public interface Factory {
        Object create();
    }

    private static volatile AppConfigHolder current;

    protected final Map<Class<?>, Factory> factories = new HashMap<>();

    protected AppConfigHolder() {
        current = this;
    }

    public static AppConfigHolder current() {
        return current;
    }

    public <T> T create(Class<T> type) {
        final Factory factory = factories.get(type);
        return type.cast(factory != null ? factory.create() : newInstance(type));
    }

    public static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
