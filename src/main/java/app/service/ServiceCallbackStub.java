/*
 * Receives the cache service's callbacks, which arrive on Binder threads, and replays each one on
 * the connector's main-thread handler instead of calling the Listener on the Binder thread.
 * Progress and log events travel as a DispatchRunnable with code 0 or 1. Errors are unpacked from
 * a Bundle and handed to a ThrowableRunnable, and done goes through a lambda. Progress, log and
 * done end in the static dispatch methods and the private notify methods below. Started and
 * stopped are posted as method references on the Listener itself.
 */
package app.service;

import android.os.Bundle;
import android.os.Handler;

import callbacks.ThrowableRunnable;
import ipc.ICacheServiceCallback;

import java.util.Objects;

public class ServiceCallbackStub extends ICacheServiceCallback.Stub {
    public final CacheServiceConnector connector;

    public ServiceCallbackStub(CacheServiceConnector cacheServiceConnector) {
        this.connector = cacheServiceConnector;
    }

    @Override
    public void onProgress(String str, String str2, int i) {
        CacheServiceConnector.getHandler(this.connector).post(new DispatchRunnable(this, str, str2, i, 0));
    }

    @Override
    public void onLog(String str, String str2, int i) {
        CacheServiceConnector.getHandler(this.connector).post(new DispatchRunnable(this, str, str2, i, 1));
    }

    @Override
    public void onError(Bundle bundle) {
        // A null bundle is dropped, so the listener hears nothing about that error.
        if (bundle != null) {
            Throwable throwable = (Throwable) bundle.getSerializable("THROWABLE_KEY");
            // A bundle without the flag counts as non-fatal; Bundle answers null for a missing
            // throwable entry.
            boolean fatal = bundle.getBoolean("IS_FATAL_KEY", false);
            CacheServiceConnector.getHandler(this.connector).post(new ThrowableRunnable(this, throwable, fatal, 1));
        }
    }

    @Override
    public void onStopped() {
        Handler handler = CacheServiceConnector.getHandler(this.connector);
        CacheServiceConnector.Listener listener = CacheServiceConnector.getListener(this.connector);
        // The method reference binds the Listener now, on the Binder thread. A listener set later
        // is not used for this event, and a missing one throws here rather than on the main
        // thread.
        Objects.requireNonNull(listener);
        handler.post(listener::onStopped);
    }

    @Override
    public void onStarted() {
        Handler handler = CacheServiceConnector.getHandler(this.connector);
        CacheServiceConnector.Listener listener = CacheServiceConnector.getListener(this.connector);
        Objects.requireNonNull(listener);
        handler.post(listener::onStarted);
    }

    @Override
    public void onDone() {
        // Done, progress and log read the Listener only when the posted task runs, so they reach
        // whichever listener is set at that moment.
        CacheServiceConnector.getHandler(this.connector).post(() -> dispatchDone(this));
    }

    private void notifyProgress(String title, String status, int progress) {
        CacheServiceConnector.getListener(this.connector).onProgress(title, status, progress);
    }

    private void notifyLog(String title, String log, int progress) {
        CacheServiceConnector.getListener(this.connector).onLog(title, log, progress);
    }

    private void notifyError(Throwable t, boolean fatal) {
        CacheServiceConnector.getListener(this.connector).onError(t, fatal);
    }

    private void notifyDone() {
        CacheServiceConnector.getListener(this.connector).onDone();
    }

    /**
     * These static entry points let DispatchRunnable reach the private notify methods; each one
     * resolves the Listener at call time.
     */
    public static void dispatchProgress(ServiceCallbackStub stub, String title, String status, int progress) {
        stub.notifyProgress(title, status, progress);
    }

    public static void dispatchLog(ServiceCallbackStub stub, String title, String log, int progress) {
        stub.notifyLog(title, log, progress);
    }

    public static void dispatchError(ServiceCallbackStub stub, Throwable t, boolean fatal) {
        stub.notifyError(t, fatal);
    }

    public static void dispatchDone(ServiceCallbackStub stub) {
        stub.notifyDone();
    }
}
