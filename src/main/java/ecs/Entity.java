package ecs;

import java.util.HashMap;
import java.util.Map;

/** An object of the scene, holding at most one component per system id. */
public class Entity {

    public final Map<Integer, Object> components = new HashMap<>();

    public boolean hasComponent(int id) {
        return components.containsKey(id);
    }

    /** The id of a system whose components are of a known type. */
    public static class Key<T> {
        public final int id;

        public Key(int id) {
            this.id = id;
        }
    }

    /** The component of the key's system, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getComponent(Key<T> key) {
        return (T) components.get(key.id);
    }

    /** The component of that system, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getComponent(int id) {
        return (T) components.get(id);
    }

    /** The component of that system; throws when the entity has none. */
    public <T> T requireComponent(int id) {
        T component = getComponent(id);
        if (component == null) {
            throw new IllegalStateException("Entity " + this + " has no component " + id);
        }
        return component;
    }
}
