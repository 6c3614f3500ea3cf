package store;

import com.badlogic.gdx.utils.Array;

import app.api2.RenderSink;
import app.api2.SceneModule;
import render.Renderer;
import shader.BackgroundPass;

/** A renderer made of the renderers it holds, each called in the order it was added. */
public class ArrayStore implements Renderer {
    public final Array<Renderer> renderers;

    /** Room for capacity renderers; first is added when not null. */
    public ArrayStore(int capacity, Renderer first) {
        renderers = new Array<>(capacity);
        if (first != null) {
            renderers.add(first);
        }
    }

    public void add(Renderer renderer) {
        renderers.add(renderer);
    }

    @Override
    public void onCreate() {
        for (Renderer renderer : renderers) {
            renderer.onCreate();
        }
    }

    @Override
    public void draw(BackgroundPass pass) {
        for (Renderer renderer : renderers) {
            renderer.draw(pass);
        }
    }

    @Override
    public void update(SceneModule camera, RenderSink sink) {
        for (Renderer renderer : renderers) {
            renderer.update(camera, sink);
        }
    }

    @Override
    public void resize(int width, int height) {
        for (Renderer renderer : renderers) {
            renderer.resize(width, height);
        }
    }
}
