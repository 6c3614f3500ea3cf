package layout;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import cameras.SceneCamera;
import cameras.ShapeBatch;
import ecs.ScreenEvent;
import graphics.RenderContext;
import render.Canvas;
import render.DrawContext;

/**
 * A 2D element an object shows over the scene: a kind registered by name with the factory making
 * it from a state, placed in screen pixels and hit-tested there.
 */
public abstract class LayoutComponent<S extends ComponentTypes.State> implements ScreenEvent {

    public final Vector2 position = new Vector2();
    /** Where the element was last moved: the same vector as position. */
    public final Vector2 origin = position;
    public boolean shown = true;
    /** Cleared by the elements that hide themselves, such as the point markers. */
    public boolean visible = true;
    public int slot = ComponentTypes.LAYOUT;

    /** Registers a kind of element; the id goes in the states that ask for one. */
    /** Moves the element (and what it carries) to x, y in screen pixels. */
    public void moveTo(float x, float y) {
        setPosition(x, y);
    }

    /** The element's place and size on the screen, in pixels. */
    public Rectangle getFrame() {
        final Vector2 size = getSize();
        return new Rectangle(position.x, position.y, size.x, size.y);
    }

    public static long register(String name, ComponentTypes.Factory factory) {
        return ComponentTypes.register(name, factory);
    }

    public static long registerType(String name, ComponentTypes.Factory factory) {
        return register(name, factory);
    }

    /** Width and height in pixels; an element gives either its size or its extent. */
    public Vector2 getSize() {
        return new Vector2(getExtent()).scl(2f);
    }

    /** Half the size. */
    public Vector2 getExtent() {
        return new Vector2(getSize()).scl(0.5f);
    }

    /** Where the point falls on the element; elements that pick by themselves miss here. */
    public Hit hitTest(float x, float y) {
        return Hit.MISS;
    }

    /** Shapes under the element; on a shape canvas, the element's shapes. */
    public void drawBorder(DrawContext context, Canvas canvas) {
        if (canvas instanceof ShapeBatch) {
            drawShapes(context.camera, (ShapeBatch) canvas);
        }
    }

    /** The element itself; on a shape canvas, the element's sprites. */
    public void draw(DrawContext context, Canvas canvas) {
        if (canvas instanceof ShapeBatch) {
            drawSprites(context.camera, (ShapeBatch) canvas);
        }
    }

    /** The element's shapes, for a renderer drawing it with its own view. */
    public void drawBackground(RenderContext context, Canvas canvas) {
        drawBorder(drawContext(context), canvas);
    }

    /** The element itself, over every background, for a renderer drawing it with its own view. */
    public void drawOverlay(RenderContext context, Canvas canvas) {
        draw(drawContext(context), canvas);
    }

    private static DrawContext drawContext(RenderContext context) {
        DrawContext drawContext = new DrawContext(0f);
        if (context.view instanceof SceneCamera) {
            drawContext.camera = (SceneCamera) context.view;
        }
        return drawContext;
    }

    public void drawShapes(SceneCamera camera, ShapeBatch batch) {
    }

    public void drawSprites(SceneCamera camera, ShapeBatch batch) {
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    /** A disabled layout component is no longer drawn. */
    @Override
    public void disable() {
        shown = false;
    }

    public boolean isShown() {
        return shown && visible;
    }

    /** What the screen point picks on this element. */
    public PickResult pick(float x, float y) {
        Hit hit = isShown() ? hitTest(x, y) : Hit.MISS;
        return hit == Hit.MISS ? PickResult.NONE : new PickResult(this, hit);
    }

    @Override
    public int getComponentId() {
        return slot;
    }

    @Override
    public void dispose() {
    }

    /** Where a point fell on an element. */
    public static class Hit {
        public static final Hit MISS = new Hit(Float.NaN, Float.NaN);

        public final float x;
        public final float y;

        public Hit(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** The element a pick met, and where; NONE when it met nothing. */
    public static class PickResult {
        public static final PickResult NONE = new PickResult(null, Hit.MISS);

        public final LayoutComponent<?> component;
        public final Hit hit;

        public PickResult(LayoutComponent<?> component, Hit hit) {
            this.component = component;
            this.hit = hit;
        }

        /** A hit at the point, from an element that tested it itself. */
        public PickResult(float x, float y) {
            this(null, new Hit(x, y));
        }

        public boolean isHit() {
            return hit != Hit.MISS;
        }
    }
}
