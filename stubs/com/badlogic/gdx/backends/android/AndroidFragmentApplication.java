package com.badlogic.gdx.backends.android;

import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import gdxhost.StandInGL20;

/**
 * Stand-in for libGDX's Android backend (gdx-backend-android's AndroidFragmentApplication, which draws
 * on a GL surface view and cannot run under Robolectric): the fragment's ApplicationListener runs on
 * libGDX's headless backend, with {@link StandInGL20} as its GL and the view's size as its surface's.
 * The listener is created once the view has a size, resized when the size changes, rendered about 30
 * times a second, and disposed with the fragment.
 */
public abstract class AndroidFragmentApplication extends Fragment {
    private volatile int width;
    private volatile int height;
    private SurfaceApplication application;

    /** The view the listener draws in. */
    public View initializeForView(ApplicationListener listener) {
        FrameLayout surface = new FrameLayout(requireContext());
        surface.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int w = right - left;
            int h = bottom - top;
            if (w <= 0 || h <= 0 || (w == width && h == height)) return;
            width = w;
            height = h;
            if (application == null) application = new SurfaceApplication(listener);
            application.postRunnable(() -> listener.resize(w, h));
        });
        return surface;
    }

    @Override
    public void onDestroy() {
        if (application != null) application.exit();
        application = null;
        super.onDestroy();
    }

    /** The headless backend, its graphics answering for the view's surface. */
    private final class SurfaceApplication extends HeadlessApplication {
        SurfaceApplication(ApplicationListener listener) {
            super(listener, configuration());
        }

        @Override
        protected void mainLoop() {
            GL20 gl = new StandInGL20();
            Gdx.gl = gl;
            Gdx.gl20 = gl;
            float density = getResources().getDisplayMetrics().density;
            Gdx.graphics = new MockGraphics() {
                @Override public int getWidth() { return width; }
                @Override public int getHeight() { return height; }
                @Override public int getBackBufferWidth() { return width; }
                @Override public int getBackBufferHeight() { return height; }
                @Override public float getDensity() { return density; }
                @Override public float getDeltaTime() { return graphics.getDeltaTime(); }
                @Override public long getFrameId() { return graphics.getFrameId(); }
                @Override public GL20 getGL20() { return gl; }
            };
            super.mainLoop();
        }
    }

    private static HeadlessApplicationConfiguration configuration() {
        HeadlessApplicationConfiguration configuration = new HeadlessApplicationConfiguration();
        configuration.updatesPerSecond = 30;
        return configuration;
    }
}
