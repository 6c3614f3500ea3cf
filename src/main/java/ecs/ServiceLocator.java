package ecs;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The scene's systems: each factory registered gets an id, the system is built the first time it is
 * asked for, and components are attached to entities through the system of their id.
 */
public final class ServiceLocator {

    /** Builds the system of one id. */
    public interface Factory {
        Screen create(ServiceLocator parent);
    }

    /** Builds the system of one id. */
    public interface ScreenFactory extends Factory {
        Screen createComponent(ServiceLocator parent);

        @Override
        default Screen create(ServiceLocator parent) {
            return createComponent(parent);
        }
    }

    /** Whoever watches the locator: unsubscribe takes the locator off. */
    public static final class Observers {
        public final List<ServiceLocator> subscribers = new ArrayList<>();

        public void subscribe(ServiceLocator locator) {
            subscribers.add(locator);
        }

        public void unsubscribe(ServiceLocator locator) {
            subscribers.remove(locator);
        }
    }

    /** Tells its listeners the scene content changed. */
    public static final class Changes {
        public final List<Consumer<Object>> listeners = new ArrayList<>();

        public void publish(Object change) {
            for (Consumer<Object> listener : new ArrayList<>(listeners)) {
                listener.accept(change);
            }
        }
    }

    private static final List<Function<ServiceLocator, Screen>> factories = new ArrayList<>();
    public static final ServiceLocator instance = new ServiceLocator();
    public static final Observers observers = new Observers();
    public static final Changes changes = new Changes();

    /** The systems built so far, in the order they were built. */
    public final Array<Screen> children = new Array<>();
    private final Map<Integer, Screen> systems = new HashMap<>();

    static {
        observers.subscribe(instance);
    }

    private ServiceLocator() {
    }

    private static synchronized int add(Function<ServiceLocator, Screen> factory) {
        factories.add(factory);
        return factories.size() - 1;
    }

    public static int register(Factory factory) {
        return add(factory::create);
    }

    public static int registerComponent(Factory factory) {
        return register(factory);
    }

    public static int registerComponentType(Factory factory) {
        return register(factory);
    }

    public static int registerType(Factory factory) {
        return register(factory);
    }

    public static int typeIdOf(Factory factory) {
        return register(factory);
    }

    public static int getTypeId(Factory factory) {
        return register(factory);
    }

    public static int idFor(Factory factory) {
        return register(factory);
    }

    /** The draw priority of a layer. */
    public static int priorityOf(int layer) {
        return layer;
    }

    /** The system of that id, built now when it is not yet. */
    public static Screen resolve(int id) {
        Screen system = instance.systems.get(id);
        if (system == null) {
            system = factories.get(id).apply(instance);
            system.id = id;
            instance.systems.put(id, system);
            instance.children.add(system);
        }
        return system;
    }

    /** The system of that id, or null when it was not built. */
    public static Screen find(int id) {
        return instance.systems.get(id);
    }

    /** The system of that id, built when it is not yet, as the type the caller takes it as. */
    @SuppressWarnings("unchecked")
    public static <T extends Screen> T get(int id) {
        return (T) resolve(id);
    }

    public static Screen require(int id) {
        return resolve(id);
    }

    public static Screen access(int id) {
        return resolve(id);
    }

    public static Screen getSystem(int id) {
        return resolve(id);
    }

    /**
     * Gives the entity the component its system makes for this request. Returns false when the system
     * does not accept the entity.
     */
    public static boolean attach(Entity entity, Screen.Params request) {
        return resolve(request.id).add(new Screen.Entry(entity, request)) != null;
    }

    public static boolean addComponent(Entity entity, Screen.Params request) {
        return attach(entity, request);
    }

    public static boolean attachData(Entity entity, Screen.Params request) {
        return attach(entity, request);
    }

    public static boolean attachComponent(Entity entity, Screen.Params request) {
        return attach(entity, request);
    }

    public static boolean register(Entity entity, Screen.Params request) {
        return attach(entity, request);
    }

    /** Takes the component of that id off the entity and disposes of it. */
    public static void detachComponent(Entity entity, int id) {
        Screen system = instance.systems.get(id);
        if (system != null) {
            system.removeEntity(entity);
        } else {
            entity.components.remove(id);
        }
    }

    public static void removeComponent(Entity entity, int id) {
        detachComponent(entity, id);
    }

    /** Takes every component off the entity. */
    public static void unregister(Entity entity) {
        for (Integer id : new ArrayList<>(entity.components.keySet())) {
            detachComponent(entity, id);
        }
    }

    /** A new entity with the components of the blueprint. */
    @SuppressWarnings("unchecked")
    public static <E extends Entity> E createEntity(Blueprint blueprint) {
        Entity entity = blueprint.newEntity();
        for (Screen.ComponentType request : blueprint.components()) {
            attach(entity, request);
        }
        return (E) entity;
    }

    public static void destroyEntity(Entity entity) {
        unregister(entity);
    }

    public static void destroy(Entity entity) {
        unregister(entity);
    }

    public static void releaseEntity(Entity entity) {
        unregister(entity);
    }

    /** What an entity is made of. */
    public interface Blueprint {
        default Entity newEntity() {
            return new Entity();
        }

        Iterable<? extends Screen.ComponentType> components();
    }
}
