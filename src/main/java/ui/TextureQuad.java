/*
 * Defines a layout component that draws a texture stretched to a fixed width and height and never
 * takes hits. Its factory loads the texture through the source entity's asset loader and picks the
 * size from the state's scale. TextureQuadState carries that scale and the asset handle.
 */
package ui;

import geom.FrameData;
import layout.ComponentTypes;
import layout.LayoutComponent;
import render.Canvas;
import render.DrawContext;
import texture.TextureRegion;
import asset.ComponentKeys;
import ecs.Entity;
import ecs.Screen;
import reader.AssetReader;
import resources.TextureHandle;

public class TextureQuad extends LayoutComponent<TextureQuad.TextureQuadState> {
    public static final long typeId = LayoutComponent.register("TextureQuad2D", new TextureQuadFactory());

    private final TextureRegion texture;

    private final int width;

    private final int height;

    private TextureQuad(final TextureRegion t, final int width, final int height) {
        this.texture = t;
        this.width = width;
        this.height = height;
    }

    @Override
    public FrameData getSize() {
        return new FrameData((float) this.width, (float) this.height);
    }

    @Override
    public Hit hitTest(float x, float y) {
        // Always misses, so clicks are never caught by this component.
        return Hit.MISS;
    }

    @Override
    public void draw(DrawContext dc, Canvas gfx) {
        // Opaque white leaves the texture's own colours untinted.
        gfx.setColor(1f, 1f, 1f, 1f);
        gfx.drawTexture(this.texture, this.position.x, this.position.y, this.width, this.height);
    }

    @Override
    public void drawBorder(DrawContext dc, Canvas gfx) {
    }

    private static class TextureQuadFactory implements ComponentTypes.Factory {

        @Override
        public LayoutComponent create(Entity source, ComponentTypes.State state) {
            final TextureQuadState s = (TextureQuadState) state;
            try {
                final TextureRegion t = source.getComponent(ComponentKeys.ASSET_LOADER).load(TextureRegion.class, s.asset);
                // A scale of 0 keeps the texture's own size; otherwise it is the target height.
                if (s.scale == 0.f) {
                    return new TextureQuad(t, t.getWidth(), t.getHeight());
                }

                // For a 200 by 100 texture and scale 50, r is 2, giving a 100 by 50 quad. Casts
                // truncate, so scale 33.7 gives height 33 and width 67.
                final float r = (float) t.getWidth() / t.getHeight();
                return new TextureQuad(t, (int) (r * s.scale), (int) s.scale);
            } catch (AssetReader.LoadException ex) {
                // A failed load is rethrown as a component failure that names both ComponentTypes
                // and TextureQuad.
                throw new Screen.Errors.ComponentFailure(ComponentTypes.class, TextureQuad.class, ex);
            }
        }
    }

    public static class TextureQuadState extends ComponentTypes.State {
        /**
         * An unset float field is 0, which selects the texture's own size in the factory.
         */
        public float scale;
        private final TextureHandle asset;

        public TextureQuadState(final TextureHandle asset) {
            super(typeId);
            this.asset = asset;
        }
    }

    public static long getTypeId() {
        return typeId;
    }
}
