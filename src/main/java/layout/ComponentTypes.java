package layout;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import graphics.Canvas2D;
import render.Canvas;
import screen.ScreenBounds;
import render.DrawContext;

/**
 * The 2D layer: the systems for the element an object shows over the scene (LAYOUT) and for its
 * point-of-interest marker (POI). They make elements from states and draw them on the canvas.
 */
public class ComponentTypes extends Screen {

    /** Makes an element of one kind from its state. */
    public interface Factory {
        LayoutComponent<?> create(Entity source, State state);
    }

    /** Asks for an element of a kind in a slot. */
    public static class State extends Screen.ComponentType {
        public final long kind;

        public State(long kind) {
            this(LAYOUT, kind);
        }

        public State(int slot, long kind) {
            super(slot);
            this.kind = kind;
        }
    }

    private static final List<Factory> kinds = new ArrayList<>();
    private static final List<String> kindNames = new ArrayList<>();

    public static final int LAYOUT = ServiceLocator.register(parent -> new ComponentTypes(ComponentTypes.LAYOUT));
    /** The point markers are the elements of the points, in the same slot. */
    public static final int POI = LAYOUT;
    /** The slot of an entity's 2D container (ui.UiContainer): its layout component. */
    public static final int CONTAINER = LAYOUT;
    public static final int KEY = LAYOUT;
    public static final int componentId = LAYOUT;

    public final int slot;
    /** Drawing surface of the layer. */
    public final Canvas2D canvas;
    /** The canvas, under the name the scene resizes it by. */
    public final Canvas buffer;

    public ComponentTypes(int slot) {
        this.slot = slot;
        canvas = new Canvas2D(new SpriteBatch(), new ShapeRenderer());
        buffer = canvas;
    }

    static synchronized long register(String name, Factory factory) {
        kinds.add(factory);
        kindNames.add(name);
        return kinds.size() - 1;
    }

    @Override
    public int getComponentId() {
        return slot;
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        State state = (State) query;
        LayoutComponent<?> component = kinds.get((int) state.kind).create(entity, state);
        component.slot = slot;
        return component;
    }

    /** Draws the shown elements, borders first. */
    @Override
    public void render(float delta) {
        DrawContext context = new DrawContext(delta);
        for (Object child : children) {
            LayoutComponent<?> component = (LayoutComponent<?>) child;
            if (component.isShown()) {
                component.drawBorder(context, canvas);
            }
        }
        for (Object child : children) {
            LayoutComponent<?> component = (LayoutComponent<?>) child;
            if (component.isShown()) {
                component.draw(context, canvas);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        canvas.resize(width, height);
        ScreenBounds.screenRect.set(0.0f, 0.0f, width, height);
    }
}
