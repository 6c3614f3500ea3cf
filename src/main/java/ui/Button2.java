/*
 * Defines a clickable layout component that draws a texture at its position, and registers a
 * factory so that a ButtonState can be turned into a Button2. setPosition is the only method that
 * fills the hit rectangle. Until it is called, bounds is an empty rectangle at the origin and
 * getSize reports zero. Drawing uses the texture's own size, while getSize and hitTest use the
 * padded rectangle.
 */
package ui;

import geom.FrameData;
import layout.ComponentTypes;
import layout.LayoutComponent;
import paint.Colors;
import render.Canvas;
import render.DrawContext;
import texture.TextureRegion;
import ecs.Entity;
import com.badlogic.gdx.math.Rectangle;

public class Button2 extends LayoutComponent<Button2.ButtonState> {
    /**
     * The type key comes from registering the factory when the class initializes; ButtonState
     * hands it to its superclass, which links each state to this factory.
     */
    public static final long typeId = LayoutComponent.register("Button2D", new ButtonFactory());

    private final Rectangle bounds = new Rectangle();

    public TextureRegion texture;

    private Button2(TextureRegion texture) {
        this.texture = texture;
    }

    @Override
    public FrameData getSize() {
        return new FrameData(bounds.width, bounds.height);
    }

    @Override
    public Hit hitTest(float x, float y) {
        // Edges are inclusive. For a 10 by 10 texture placed at (20, 20), bounds span 17 to 33 on
        // each axis, so (33, 17) hits and (33.1, 17) misses.
        return (bounds.x <= x && bounds.x + bounds.width >= x && bounds.y <= y && bounds.y + bounds.height >= y)
            ? new Hit(x, y)
            : Hit.MISS;
    }

    @Override
    public void drawBorder(DrawContext dc, Canvas gfx) {
        gfx.setColor(Colors.FOREGROUND);
        // The outer frame traces the padded hit area, and the inner frame traces the texture's own
        // edges.
        gfx.drawRect(this.position.x - 3.f, this.position.y - 3.f, this.texture.getWidth() + 6, this.texture.getHeight() + 6);
        gfx.setColor(Colors.SHADOW);
        gfx.drawRect(this.position.x, this.position.y, this.texture.getWidth(), this.texture.getHeight());
    }

    @Override
    public void draw(DrawContext dc, Canvas gfx) {
        gfx.setColor(Colors.FOREGROUND);
        gfx.drawTexture(this.texture, this.position.x, this.position.y, this.texture.getWidth(), this.texture.getHeight());
        // Resets the canvas colour to opaque white so the FOREGROUND tint does not carry into
        // later draws.
        gfx.setColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        // The clickable area extends 3 units beyond the texture on each side.
        this.bounds.set(x - 3.f, y - 3.f, this.texture.getWidth() + 6, this.texture.getHeight() + 6);
    }

    private static class ButtonFactory implements ComponentTypes.Factory {

        @Override
        public LayoutComponent create(Entity source, ComponentTypes.State state) {
            // Unchecked cast: a state of any other class throws ClassCastException here.
            final ButtonState s = (ButtonState) state;
            return new Button2(s.texture);
        }
    }

    public static class ButtonState extends ComponentTypes.State {
        private final TextureRegion texture;

        public ButtonState(TextureRegion texture) {
            super(typeId);
            this.texture = texture;
        }

        public ButtonState(com.badlogic.gdx.graphics.Texture texture) {
            this(new TextureRegion(texture));
        }

        public static TextureRegion getTexture(ButtonState state) {
            return state.texture;
        }

    }
}
