/*
 * Draws the text layer of the 3D scene whenever the shared TextSystem is marked dirty. Each render
 * call walks the registered entries and collects the layout components and 3D representations of
 * their entities. It then draws every background on the 2D canvas, then every overlay, and finally
 * the collected representations through the scene pass with depth testing off. The canvas and the
 * TextSystem are looked up once in the constructor, so both systems must already be registered
 * when this renderer is built.
 */
package app.text;

import app.config.PoiComponentFactory;
import collection.ItemList;
import ecs.Entity;
import ecs.Components;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import graphics.Canvas2D;
import graphics.RenderContext;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import layout.ComponentTypes;
import layout.LayoutComponent;
import render3d.Renderer3D;
import render3d.Representation3D;

public final class TextRenderer extends Renderer3D.EnvironmentSystem {
    public final TextSystem textSystem;
    public final Canvas2D graphics;
    /**
     * Derived from the second POI component type. accepts, getComponentId and every entry's
     * getTypeId all use it.
     */
    public static final int componentId;
    public static final int[] requiredComponents;

    static {
        componentId = ServiceLocator.typeIdOf(PoiComponentFactory.typeTwo);
        // Returned by getRequiredComponents. These are the representation and layout component ids
        // that render reads back from each entry's entity.
        requiredComponents = new int[]{Renderer3D.componentId, ComponentTypes.componentId};
    }

    public TextRenderer(ServiceLocator locator) {
        super(locator);
        Canvas2D canvas = ((ComponentTypes) ServiceLocator.getSystem(ComponentTypes.componentId)).canvas;
        this.graphics = canvas;
        this.textSystem = (TextSystem) ServiceLocator.getSystem(TextSystem.TEXT_COMPONENT_ID);
    }

    @Override
    public void update() {
    }

    @Override
    public void render(RenderContext context, boolean lights) {
        // Nothing is drawn while the text system is clean. This renderer only reads the flag and
        // never resets it.
        if (this.textSystem.dirty) {
            // The lists are rebuilt on each dirty frame, so entries that have been removed drop
            // out without extra bookkeeping.
            ItemList layoutComponents = new ItemList<>(16);
            ItemList representations = new ItemList<>(16);

            ItemList<TextRenderItem> entries = this.entries;
            Objects.requireNonNull(entries);
            int next;
            for (int index = 0; index < entries.size; index = next) {
                if (index >= entries.size) {
                    throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
                }
                Object[] elements = entries.items;
                next = index + 1;
                TextRenderItem item = (TextRenderItem) elements[index];
                Entity entity = TextRenderItem.getEntity(item);
                LayoutComponent layoutComponent = (LayoutComponent) entity.getComponent(ComponentTypes.componentId);
                Representation3D representation = (Representation3D) TextRenderItem.getEntity(item).getComponent(Renderer3D.componentId);
                // An entity that lacks one component is left out of that pass only. For example,
                // an entity with a representation but no layout component is drawn in the final
                // pass but gets no background or overlay.
                if (layoutComponent != null) {
                    layoutComponents.add(layoutComponent);
                }

                if (representation != null) {
                    representations.add(representation);
                }
            }

            // All backgrounds are finished in their own pass before any overlay is drawn, so every
            // overlay lands above every background, not just above its own.
            this.graphics.begin();
            this.graphics.enableBlending();
            this.scenePass.begin();
            this.scenePass.setMode(0, 1);
            Iterator backgroundIterator = layoutComponents.iterator();

            while (backgroundIterator.hasNext()) {
                LayoutComponent it = (LayoutComponent) backgroundIterator.next();
                it.drawBackground(context, this.graphics);
            }

            this.graphics.end();
            this.scenePass.end();
            // The overlay pass repeats the begin, blending and mode setup because the previous
            // pass ended both the canvas and the scene pass.
            this.graphics.beginOverlay();
            this.graphics.enableBlending();
            this.scenePass.begin();
            this.scenePass.setMode(0, 1);
            Iterator overlayIterator = layoutComponents.iterator();

            while (overlayIterator.hasNext()) {
                LayoutComponent it = (LayoutComponent) overlayIterator.next();
                it.drawOverlay(context, this.graphics);
            }

            this.graphics.endOverlay();
            this.scenePass.end();
            this.scenePass.prepare(context);
            // State is pushed before depth testing is turned off and popped after it is turned
            // back on, so later drawing sees the depth state it had before.
            this.scenePass.pushState();
            this.scenePass.disableDepthTest();
            this.scenePass.begin();

            for (Representation3D representation : (Iterable<Representation3D>) representations) {
                this.scenePass.draw(representation.representation, representation.representation.transform);
            }

            // The flush comes before depth testing is re-enabled, so the queued representation
            // draws are sent while it is still off.
            this.scenePass.flush();
            this.scenePass.enableDepthTest();
            this.scenePass.popState();
            this.scenePass.end();
        }

    }

    @Override
    public void postRender(RenderContext scene, boolean active) {
    }

    @Override
    public ScreenEvent createEvent(Entity entity, Screen.Component component) {
        return new TextRenderItem(this, entity);
    }

    @Override
    public boolean accepts(Entity entity, Screen.Component component) {
        // A component of this type is accepted only when the entity does not already carry one, so
        // a second one on the same entity is refused.
        return component.id == componentId && !entity.hasComponent(componentId);
    }

    @Override
    public int getComponentId() {
        return componentId;
    }

    @Override
    public void initialize() {

    }

    @Override
    public int[] getRequiredComponents() {
        return requiredComponents;
    }

    /**
     * Ties an entity to this renderer. The base class is given the entity's representation, while
     * the entity itself is kept so render can also read its layout component.
     */
    public static class TextRenderItem extends Components.SystemBound<Representation3D, TextRenderer> {
        public final Entity entity;

        public TextRenderItem(TextRenderer parent, Entity entity) {
            super(parent, (Representation3D) entity.getComponent(Renderer3D.componentId));

            this.entity = entity;
        }

        public static Entity getEntity(TextRenderItem textRenderItem) {
            return textRenderItem.entity;
        }

        @Override
        public int getTypeId() {
            return componentId;
        }

        /**
         * The lifecycle hooks are empty because all drawing happens in the renderer's render pass.
         */
        @Override
        public void attach() {
        }

        @Override
        public void detach() {
        }

        @Override
        public void refresh() {
        }

        @Override
        public void dispose() {
        }
    }
}
