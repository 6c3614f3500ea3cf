/*
 * Wraps a LayoutNode tree as a layout component tied to an entity. The factory first lets each
 * node evaluate against the entity's asset loader, then builds the container, which adopts the
 * tree's current position as its own. Size, drawing and hit testing all delegate to the tree, and
 * setPosition moves the tree together with the container.
 */
package ui;

import geom.FrameData;
import layout.ComponentTypes;
import layout.LayoutComponent;
import node.LayoutNode;
import render.Canvas;
import render.DrawContext;
import asset.AssetLoader;
import asset.ComponentKeys;
import ecs.Entity;

public class UiContainer extends LayoutComponent<UiContainer.UiContainerState> {
    public static final long typeId = LayoutComponent.register("UI2D", new UiContainerFactory());

    public LayoutNode content;
    public final Entity entity;

    /**
     * A hit that also names the node that was struck.
     */
    public static class HitResult extends Hit {
        public final LayoutNode child;

        public HitResult(final float hitX, final float hitY, final LayoutNode child) {
            super(hitX, hitY);
            this.child = child;
        }
    }

    public static Boolean evaluateContent(final AssetLoader l, final LayoutNode content) {
        return content.evaluate(l);
    }

    public UiContainer(final Entity source, final LayoutNode content) {
        this.content = content;
        this.entity = source;
        // Content must not be null. The call records the tree's position as the container's and
        // sets the tree to that same position.
        this.setPosition(content.position.x, content.position.y);
    }

    @Override
    public FrameData getSize() {
        // Returns the tree's own size object, not a new FrameData.
        return this.content.size;
    }

    private static boolean containsPoint(final float x, final float y, final LayoutNode n) {
        return n.hitTest(x, y);
    }

    @Override
    public Hit hitTest(float x, float y) {
        // Returns the first node that first() yields whose hitTest accepts the point; when no node
        // matches, the result is MISS.
        final LayoutNode child = this.content.first(n -> containsPoint(x, y, n));
        return child != null ? new HitResult(x, y, child) : Hit.MISS;
    }

    @Override
    public void drawBorder(DrawContext dc, Canvas gfx) {
        // The border pass draws the tree's backgrounds, and draw then paints its content.
        this.content.drawBackground(gfx);
    }

    @Override
    public void draw(DrawContext dc, Canvas gfx) {
        this.content.draw(gfx);
    }

    @Override
    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;

        this.content.setPosition(x, y);
    }

    private static Boolean evaluate(final AssetLoader l, final LayoutNode n) {
        return n.evaluate(l);
    }

    private static class UiContainerFactory implements ComponentTypes.Factory {

        private static Boolean evaluateInternal(final AssetLoader l, final LayoutNode n) {
            return n.evaluate(l);
        }

        @Override
        public LayoutComponent create(Entity source, ComponentTypes.State state) {
            // Unchecked cast: a state of any other class throws ClassCastException.
            UiContainerState s = (UiContainerState) state;

            // The source entity must carry an asset loader component, which every node then uses.
            final AssetLoader l = source.getComponent(ComponentKeys.ASSET_LOADER);
            // Let every node of the tree resolve its assets before the container is built.
            s.content.traverse(n -> evaluateInternal(l, n));

            return new UiContainer(source, s.content);
        }
    }

    public static class UiContainerState extends ComponentTypes.State {
        private final LayoutNode content;

        public UiContainerState(final LayoutNode content) {
            super(typeId);

            this.content = content;
        }

        public static LayoutNode getContent(final UiContainerState state) {
            return state.content;
        }

    }

    public static long getTypeId() {
        return typeId;
    }
}
