package ecs;

import collection.ItemList;

/**
 * A system of the scene: it is built once per id by the locator, accepts entities and makes their
 * component for its id. Systems name the same steps differently; each name leads to the next and
 * the last one does the work, so a system overrides whichever name it uses.
 */
public abstract class Screen<P, E> extends components.ComponentSystem implements com.badlogic.gdx.Screen {

    /** Components this system made, in the order they were attached. */
    public final ItemList<Object> items = new ItemList<>(16);
    /** The same list, under the name the scene reads it by. */
    public final ItemList<Object> children = items;
    /** The same list, for systems that read it typed by their components. */
    @SuppressWarnings("rawtypes")
    public final ItemList entries = items;

    /** Which system a component request is for. */
    public static class Params {
        public final int id;

        public Params(int id) {
            this.id = id;
        }
    }

    /** A request for a component, under the name some systems read it by. */
    public static class Component extends Params {
        public Component(int id) {
            super(id);
        }
    }

    /** A request for a component, under the name most systems read it by. */
    /** A request that the system with this id call back on the entity (a text or render hook). */
    public static class Callback extends Component {
        public Callback(int id) {
            super(id);
        }
    }

    public static class Query extends Component {
        public Query(int id) {
            super(id);
        }
    }

    /** A request for the component of the system with this id. */
    public static class ComponentType extends Query {
        public ComponentType(int id) {
            super(id);
        }
    }

    /** A request for the component a screen-space system gives, such as the text renderer's. */
    public static class ScreenState extends ComponentType {
        public ScreenState(int id) {
            super(id);
        }
    }

    /** A request naming the system by its key. */
    public static class Key extends ComponentType {
        public Key(int id) {
            super(id);
        }
    }

    /** An entity asking for the component a request names. */
    public static class Entry {
        public final Entity entity;
        public final Params request;

        public Entry(Entity entity, Params request) {
            this.entity = entity;
            this.request = request;
        }
    }

    public static class ScreenException extends SystemException {
        public final Class<?> system;

        public ScreenException(Class<?> system, String message, Throwable cause) {
            super(message, cause);
            this.system = system;
        }

        public static class ComponentException extends ScreenException {
            public ComponentException(Class<?> system, Class<?> component, Throwable cause) {
                super(system, "[" + system.getSimpleName() + "]: the component " + component.getSimpleName()
                        + " could not be created:", cause);
            }
        }
    }

    /** Failures of systems, under the names the 2D layer reports them by. */
    public static final class Errors {
        private Errors() {
        }

        public static class ComponentFailure extends ScreenException.ComponentException {
            public ComponentFailure(Class<?> system, Class<?> component, Throwable cause) {
                super(system, component, cause);
            }
        }
    }

    /** The id the locator built this system for. */
    int id = -1;

    public int getTypeId() {
        return id;
    }

    @Override
    public int getComponentId() {
        return id;
    }

    public int getServiceId() {
        return id;
    }

    public int[] getRequiredComponentIds() {
        return getRequiredComponents();
    }

    public int[] getRequiredComponents() {
        return getDependencies();
    }

    public int[] getDependencies() {
        return getRequiredFeatures();
    }

    public int[] getRequiredFeatures() {
        return new int[0];
    }

    public boolean accepts(Entity entity, ComponentType component) {
        if (component instanceof Key) {
            return accepts(entity, (Key) component);
        }
        return accepts(entity, (Query) component);
    }

    public boolean accepts(Entity entity, Key key) {
        return hasSupport(entity, key);
    }

    public boolean hasSupport(Entity entity, Key key) {
        return accepts(entity, (Query) key);
    }

    public boolean accepts(Entity entity, Query query) {
        return hasSupport(entity, query);
    }

    public boolean hasSupport(Entity entity, Query query) {
        return accepts(entity, (Component) query);
    }

    public boolean accepts(Entity entity, Component component) {
        return handleEvent(entity, component);
    }

    /** By default an entity gets one component of this system, and only when it has the required ones. */
    public boolean handleEvent(Entity entity, Params query) {
        if (query.id != id || entity.hasComponent(id)) {
            return false;
        }
        for (int required : getRequiredComponentIds()) {
            if (!entity.hasComponent(required)) {
                return false;
            }
        }
        return true;
    }

    public ScreenEvent createComponent(Entity entity, ComponentType component) {
        if (component instanceof Key) {
            return createComponent(entity, (Key) component);
        }
        return createComponent(entity, (Query) component);
    }

    public ScreenEvent createComponent(Entity entity, Key key) {
        return createComponent(entity, (Query) key);
    }

    public ScreenEvent createComponent(Entity entity, Query query) {
        return getAttachment(entity, query);
    }

    public ScreenEvent getAttachment(Entity entity, Query query) {
        return createEvent(entity, (Component) query);
    }

    public ScreenEvent createEvent(Entity entity, Component component) {
        return createEvent(entity, (Params) component);
    }

    public ScreenEvent createEvent(Entity entity, Params params) {
        throw new ScreenException.ComponentException(getClass(), Params.class,
                new UnsupportedOperationException("no component for " + params.id));
    }

    /**
     * Makes the entry's component when the entity is accepted, and stores it on the entity and here.
     * Null when the entity is not accepted.
     */
    public ScreenEvent add(Entry entry) {
        if (!acceptsRequest(entry.entity, entry.request)) {
            return null;
        }
        ScreenEvent component = createRequested(entry.entity, entry.request);
        entry.entity.components.put(entry.request.id, component);
        items.add(component);
        added(entry.entity, component);
        return component;
    }

    private boolean acceptsRequest(Entity entity, Params request) {
        if (request instanceof ComponentType) {
            return accepts(entity, (ComponentType) request);
        }
        if (request instanceof Query) {
            return accepts(entity, (Query) request);
        }
        if (request instanceof Component) {
            return accepts(entity, (Component) request);
        }
        return handleEvent(entity, request);
    }

    private ScreenEvent createRequested(Entity entity, Params request) {
        if (request instanceof ComponentType) {
            return createComponent(entity, (ComponentType) request);
        }
        if (request instanceof Query) {
            return createComponent(entity, (Query) request);
        }
        if (request instanceof Component) {
            return createEvent(entity, (Component) request);
        }
        return createEvent(entity, request);
    }

    /** Called after a component was stored on its entity. */
    public void added(Entity entity, Object component) {
    }

    /** Takes this system's component off the entity and disposes of it. */
    public void removeEntity(Entity entity) {
        Object component = entity.components.remove(id);
        if (component != null) {
            items.remove(component);
            removed(entity, component);
            if (component instanceof ScreenEvent) {
                ((ScreenEvent) component).dispose();
            }
        }
    }

    @Override
    public void remove(Entity entity) {
        removeEntity(entity);
    }

    /** Called after a component was taken off its entity. */
    public void removed(Entity entity, Object component) {
    }

    /** Starts the system when the scene is shown. */
    @Override
    public void show() {
        initialize();
        onStart();
        attach();
    }

    public void initialize() {
    }

    public void onStart() {
    }

    public void attach() {
    }

    /** Updates the system on each frame. */
    @Override
    public void render(float delta) {
        begin();
        update();
        end();
    }

    public void begin() {
    }

    public void end() {
    }

    public void update() {
    }

    public void refresh() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        onResume();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void hide() {
        detach();
    }

    public void detach() {
    }

    @Override
    public void dispose() {
    }
}
