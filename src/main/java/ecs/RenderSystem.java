package ecs;

import com.badlogic.gdx.utils.Array;

import graphics.RenderContext;
import render3d.Representation3D;

/** A system that draws the representations it made, helped by the handlers attached to it. */
public abstract class RenderSystem extends Screen {

    public final Array<Representation3D> components = new Array<>();
    public final Array<Handler<?, ?>> handlers = new Array<>();

    public abstract void render(RenderContext renderContext, boolean hasHandler);

    @Override
    public void added(Entity entity, Object component) {
        if (component instanceof Representation3D) {
            components.add((Representation3D) component);
        }
    }

    @Override
    public void removed(Entity entity, Object component) {
        if (component instanceof Representation3D) {
            components.removeValue((Representation3D) component, true);
        }
    }

    /** Per-entity data of a handler. */
    public static class Data {
    }

    /** A sub-system drawing extra passes over a render system's representations. */
    public abstract static class Handler<Key extends Screen.ComponentType, Value extends Data> extends Screen {

        /** Called when the handler joins its render system. */
        public void onAttach() {
            onStart();
        }

        /** Called when the handler leaves its render system. */
        public void onDetach() {
            onStop();
        }

        public void onStop() {
        }

        /** Draws the handler's pass. */
        public void render(RenderContext renderContext, boolean hasHandler) {
            onDraw(renderContext, hasHandler);
        }

        public void onDraw(RenderContext renderContext, boolean hasHandler) {
        }

        /** Draws over the render system's frame. */
        public void onPostRender(RenderContext renderContext, boolean hasHandler) {
            postRender(renderContext, hasHandler);
        }

        public void postRender(RenderContext renderContext, boolean hasHandler) {
            renderOverlay(renderContext, hasHandler);
        }

        public void renderOverlay(RenderContext renderContext, boolean hasHandler) {
            onOverlay(renderContext, hasHandler);
        }

        public void onOverlay(RenderContext renderContext, boolean hasHandler) {
        }

        @Override
        public ScreenEvent getAttachment(Entity entity, Screen.Query query) {
            return createTile(entity, query);
        }

        public ScreenEvent createTile(Entity entity, Screen.Query query) {
            return super.getAttachment(entity, query);
        }

        /** Handlers with a higher priority draw later. */
        public int getPriority() {
            return 0;
        }

        public int getShaderCount() {
            return 0;
        }
    }
}
