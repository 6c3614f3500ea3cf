/*
 * Renderer that draws through a BackgroundHandle and adopts render targets handed over through the
 * shared RenderState singleton. While dirty, draw checks for a pending target, disposes the
 * handle's old source, installs the target, creates the handle and empties the pending slot.
 * update and onCreate set dirty again so the next draw checks once more. After every draw, a set
 * ready flag triggers one refresh of the screen-size reference and a broadcast to listeners.
 */
package app.scene3;

import app.api2.RenderSink;
import app.api2.SceneModule;
import background.BackgroundHandle;
import app.DeviceInfo2;
import app.geometry.Transform;
import reference.ReferenceBuilder;
import render.Renderer;
import resource.ResourceHandle;
import shader.BackgroundPass;
import app.rx.subject.EmptySubject;
import target.RenderTarget;
import app.util2.AppHelpers;

public class RenderPass implements Renderer {
    public final BackgroundHandle renderer;
    /**
     * Stays true until a pending target has been consumed; while it is true and no target is
     * pending, draw renders nothing.
     */
    public boolean dirty;

    public RenderPass() {
        renderer = new BackgroundHandle();
        dirty = true;
    }

    @Override
    public void onCreate() {
        // The handle is released, and dirty makes the next draw look for a pending target to
        // rebuild from.
        renderer.release();
        dirty = true;
    }

    @Override
    public void draw(BackgroundPass pass) {
        if(dirty) {
            RenderState state = RenderState.RenderStateHolder.instance;
            if(RenderState.getTarget(state) != null) {
                // Cleared first so later frames go straight to render until update or onCreate
                // sets it again.
                dirty = false;
                // Swap in the pending target, disposing the previous one
                BackgroundHandle handle = renderer;
                RenderTarget target = RenderState.getTarget(state);
                ResourceHandle previous = handle.source;
                if(previous != null) {
                    previous.dispose();
                }
                handle.source = target;
                renderer.create();
                // Emptying the slot stops the same target from being installed twice; a target set
                // later is only picked up once dirty is true again.
                RenderState.setTarget(state, null);
                renderer.render(pass);
            }
        } else { renderer.render(pass); }

        // Runs on every draw, whether or not anything was rendered; resetting ready means each
        // setReady(true) triggers exactly one refresh.
        RenderState state = RenderState.RenderStateHolder.instance;
        if(RenderState.isReady(state)) {
            RenderState.refresh();
            RenderState.setReady(state, false);
        }
    }

    @Override
    public void update(SceneModule module, RenderSink sink) {
        // Marking dirty before the module renders means the next draw checks again for a pending
        // target.
        dirty = true;
        module.render(sink);
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilds only while the handle holds a resource; the width and height arguments are not
        // used.
        if(renderer.resource != null) {
            renderer.release();
            renderer.create();
        }
    }

    /**
     * Process-wide state shared by the code that posts targets and ready flags and by every
     * RenderPass; the nested holder class creates the single instance when it is first accessed.
     */
    public static class RenderState {
        public static class RenderStateHolder {
            public static final RenderState instance = new RenderState();
        }

        public final EmptySubject<Transform> listeners;
        public RenderTarget target;
        public Transform config;
        public boolean ready;

        public RenderState() { listeners = new EmptySubject<>(); }

        public static RenderTarget getTarget(RenderState state) {
            return state.target;
        }

        public static RenderTarget setTarget(RenderState state, RenderTarget target) {
            return state.target = target;
        }

        public static boolean setReady(RenderState state, boolean value) {
            return state.ready = value;
        }

        public static boolean isReady(RenderState state) {
            return state.ready;
        }

        // Rebuilds the config reference from the current screen size and notifies listeners
        public static void refresh() {
            // config must already be set, because refresh writes into its reference field; a null
            // config throws NullPointerException here.
            RenderState instance = RenderStateHolder.instance;
            instance.config.reference = ReferenceBuilder.create((int) ((DeviceInfo2) AppHelpers.getSettings()).screenWidth(),
                    (int) ((DeviceInfo2) AppHelpers.getSettings()).screenHeight());
            instance.listeners.emit(instance.config);
        }
    }
}
