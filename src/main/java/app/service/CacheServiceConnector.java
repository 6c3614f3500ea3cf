/*
 * Connects the app to a bound cache service over Binder and relays calls and results. When the
 * connection arrives, the binder becomes an ICacheService, the shared ServiceCallbackStub is
 * registered on it, and the Listener is told onFinished. The stub later posts service events
 * through the main-thread handler back to that Listener. startDownload and isServiceBusy act only
 * while a service is held and bound is true; they report remote failures through the splash screen
 * and answer false. disconnect unregisters the callback, drops the service and unbinds once.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;

import errors.ErrorHandler;
import errors.ErrorBuilder;
import ipc.ICacheService;
import ipc.ICacheServiceCallback;

public class CacheServiceConnector {
    /**
     * One callback object serves the connector's whole lifetime, so the instance registered on
     * connect is the same one unregistered in disconnect.
     */
    public final ICacheServiceCallback callback = new ServiceCallbackStub(this);
    public boolean bound;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            CacheServiceConnector cacheServiceConnector = CacheServiceConnector.this;
            // Value unused.
            int stubCode = ICacheService.Stub.CODE;
            ICacheService connectedService;
            if (binder == null) {
                connectedService = null;
            } else {
                // A binder from the same process returns its local ICacheService directly;
                // otherwise a Proxy is built that marshals each call across processes.
                IInterface localInterface = binder.queryLocalInterface("com.talrerel.quadenix.android.ICacheService");
                if (localInterface == null || !(localInterface instanceof ICacheService)) {
                    connectedService = new ICacheService.Stub.Proxy(binder);
                } else {
                    connectedService = (ICacheService) localInterface;
                }
            }
            CacheServiceConnector.setService(cacheServiceConnector, connectedService);
            // A failed registration is swallowed, so the listener still gets onFinished even
            // though the service holds no callback.
            try {
                CacheServiceConnector.getService(CacheServiceConnector.this).registerCallback(CacheServiceConnector.getCallback(CacheServiceConnector.this));
            } catch (RemoteException unused) {
            }
            // The listener is read here without a check, so it must be set before the connection
            // arrives.
            CacheServiceConnector.getListener(CacheServiceConnector.this).onFinished();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service is cleared and bound keeps its value; with a null service,
            // startDownload and isServiceBusy answer false.
            CacheServiceConnector.setService(CacheServiceConnector.this, null);
        }
    };
    /**
     * Bound to the main looper so events that arrive on Binder threads reach the Listener on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Listener listener;
    public ICacheService service;

    public interface Listener {
        void onDone();

        void onError(Throwable th, boolean z);

        void onFinished();

        void onLog(String str, String str2, int i);

        void onProgress(String str, String str2, int i);

        void onStarted();

        void onStopped();
    }

    public static ICacheService getService(CacheServiceConnector connector) {
        return connector.service;
    }

    public static ICacheService setService(CacheServiceConnector connector, ICacheService service) {
        connector.service = service;
        return service;
    }

    public static ICacheServiceCallback getCallback(CacheServiceConnector connector) {
        return connector.callback;
    }

    public static Listener getListener(CacheServiceConnector connector) {
        return connector.listener;
    }

    public static Handler getHandler(CacheServiceConnector connector) {
        return connector.handler;
    }

    public boolean startDownload(SplashScreenActivity.SplashscreenDownloadMode dMode, ErrorHandler errorReporter) {
        if (this.service == null || !this.bound) {
            return false;
        }
        try {
            // The mode crosses the process boundary as its enum constant name, for example
            // OFFLINE_MODE.
            return this.service.startDownload(dMode.name());
        } catch (RemoteException ex) {
            ErrorBuilder.Report err = ErrorBuilder.of(ex).report;
            ((SplashScreenActivity) errorReporter).handleError(err);
            return false;
        }
    }

    public boolean isServiceBusy(ErrorHandler reporter) {
        if (this.service == null || !this.bound) {
            return false;
        }
        try {
            return this.service.isBusy();
        } catch (RemoteException ex) {
            ErrorBuilder.Report err = ErrorBuilder.of(ex).report;
            ((SplashScreenActivity) reporter).handleError(err);
            return false;
        }
    }

    public void disconnect(Context context) {
        Context app = context.getApplicationContext();
        try {
            // The service is null if it never connected, and catching NullPointerException lets
            // disconnect carry on in that case.
            this.service.unregisterCallback(this.callback);
        } catch (RemoteException | NullPointerException ignored) {
        }
        this.service = null;
        // bound is cleared before unbinding, so a second disconnect skips unbindService for a
        // connection that is already released.
        if (this.bound) {
            this.bound = false;
            app.unbindService(this.connection);
        }
    }
}
