/*
 * Registers itself with the ServiceLocator through PoiComponentFactory.typeZero and attaches one
 * PoiComponent per entity. An entity must have a Transform and a POI layout component. hasSupport
 * accepts a key only when its id matches and the entity lacks the component, so a second request
 * on the same entity is refused. The component's lifecycle hooks are empty; it holds only its
 * entity.
 */
package app.config;

import layout.ComponentTypes;

import transforms.Transform;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

public class PoiScreen extends Screen {
    /**
     * Assigned once, when the class initializes; the same id is used for matching keys and for the
     * component's type.
     */
    public static final int componentId = ServiceLocator.registerType(PoiComponentFactory.typeZero);
    public static final int[] requiredComponents = {Transform.TYPE_ID, ComponentTypes.POI};

    @Override
    public int[] getRequiredFeatures() {
        return requiredComponents;
    }

    @Override
    public int getTypeId() {
        return componentId;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean hasSupport(Entity entity, Screen.Key key) {
        return !entity.hasComponent(componentId) && key.id == componentId;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Screen.Key key) {
        // The key is expected to be a ComponentKey; it carries nothing beyond its id, and the new
        // component is built from the entity alone.
        ComponentKey componentKey = (ComponentKey) key;
        return new PoiComponent(entity);
    }

    public static class PoiComponent extends ScreenEvent.Base {
        public final Entity entity;

        @Override
        public void dispose() {
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
        }

        @Override
        public void onUpdate() {
        }

        public PoiComponent(Entity entity) {
            this.entity = entity;
        }

        @Override
        public int getTypeId() {
            return PoiScreen.componentId;
        }
    }

    public static class ComponentKey extends Screen.Key {
        public ComponentKey() {
            super(PoiScreen.componentId);
        }
    }
}
