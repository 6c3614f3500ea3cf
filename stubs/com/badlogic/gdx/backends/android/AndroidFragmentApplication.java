package com.badlogic.gdx.backends.android;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.IOException;
import java.io.InputStream;
import gdxhost.StandInGL20;

/**
 * Stand-in for libGDX's Android backend (gdx-backend-android's AndroidFragmentApplication, which draws
 * on a GL surface view and cannot run under Robolectric): the fragment's ApplicationListener runs on
 * libGDX's headless backend, with {@link StandInGL20} as its GL and the view's size as its surface's.
 * The listener is created once the view has a size, resized when the size changes, rendered about 30
 * times a second, and disposed with the fragment. Internal files are read from the app's assets, as on
 * a device. The view's touches reach the input processor the listener sets, on the listener's thread.
 */
public abstract class AndroidFragmentApplication extends Fragment {
    private volatile int width;
    private volatile int height;
    private SurfaceApplication application;
    private volatile InputProcessor inputProcessor;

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
        surface.setOnTouchListener((view, event) -> {
            InputProcessor processor = inputProcessor;
            if (application == null || processor == null) return false;
            int index = event.getActionIndex();
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);
            int pointer = event.getPointerId(index);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    application.postRunnable(() -> processor.touchDown(x, y, pointer, Input.Buttons.LEFT));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    application.postRunnable(() -> processor.touchUp(x, y, pointer, Input.Buttons.LEFT));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the pointer at the action index, the first pointer for a move, is
                    // reported as dragged, whereas libGDX's Android input reports a drag for every
                    // pointer the event carries.
                    application.postRunnable(() -> processor.touchDragged(x, y, pointer));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    application.postRunnable(() -> processor.touchCancelled(x, y, pointer, Input.Buttons.LEFT));
                    break;
                default:
                    break;
            }
            return true;
        });
        return surface;
    }

    /**
     * No onPause or onResume is overridden here, so the listener's pause and resume don't follow
     * the fragment's as they do in libGDX's fragment.
     */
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
            Files files = Gdx.files;
            Gdx.files = new Files() {
                @Override public FileHandle getFileHandle(String path, FileType type) {
                    return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
                }
                @Override public FileHandle classpath(String path) { return files.classpath(path); }
                @Override public FileHandle internal(String path) { return new AssetFileHandle(path); }
                @Override public FileHandle external(String path) { return files.external(path); }
                @Override public FileHandle absolute(String path) { return files.absolute(path); }
                @Override public FileHandle local(String path) { return files.local(path); }
                @Override public String getExternalStoragePath() { return files.getExternalStoragePath(); }
                @Override public boolean isExternalStorageAvailable() { return files.isExternalStorageAvailable(); }
                @Override public String getLocalStoragePath() { return files.getLocalStoragePath(); }
                @Override public boolean isLocalStorageAvailable() { return files.isLocalStorageAvailable(); }
            };
            // Only the input processor is kept, so polled state such as isTouched or getX comes
            // from MockInput and doesn't follow the view's touches, unlike libGDX's Android input.
            Gdx.input = new MockInput() {
                @Override public void setInputProcessor(InputProcessor processor) { inputProcessor = processor; }
                @Override public InputProcessor getInputProcessor() { return inputProcessor; }
            };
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

    /** An internal file: one of the app's assets. */
    private final class AssetFileHandle extends FileHandle {
        AssetFileHandle(String path) {
            super(path, Files.FileType.Internal);
        }

        @Override public FileHandle parent() {
            String parent = path().contains("/") ? path().substring(0, path().lastIndexOf('/')) : "";
            return new AssetFileHandle(parent);
        }

        @Override public InputStream read() {
            try {
                return getResources().getAssets().open(path());
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading file: " + path(), e);
            }
        }

        /**
         * An asset folder reports false here, as only a file opens; libGDX's Android handle also
         * counts a folder that has entries as existing.
         */
        @Override public boolean exists() {
            try (InputStream in = getResources().getAssets().open(path())) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static HeadlessApplicationConfiguration configuration() {
        HeadlessApplicationConfiguration configuration = new HeadlessApplicationConfiguration();
        configuration.updatesPerSecond = 30;
        return configuration;
    }
}
