package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The cache service as its clients see it (AIDL style). The service implements the same binder
 * protocol as {@link IDownloadService}: same descriptor and transaction codes.
 */
public interface ICacheService extends IInterface {
    void registerCallback(ICacheServiceCallback callback) throws RemoteException;

    void unregisterCallback(ICacheServiceCallback callback) throws RemoteException;

    /**
     * Starts the download of the named SplashscreenDownloadMode; true once the service took it.
     */
    boolean startDownload(String modeName) throws RemoteException;

    /**
     * True while the service downloads.
     */
    boolean isBusy() throws RemoteException;

    /**
     * The protocol of the service's binder, and the proxy that speaks it.
     */
    final class Stub {
        public static final String DESCRIPTOR = "com.talrerel.quadenix.android.ICacheService";
        public static final int CODE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = CODE;
        static final int TRANSACTION_unregisterCallback = CODE + 1;
        static final int TRANSACTION_startDownload = CODE + 2;
        static final int TRANSACTION_isBusy = CODE + 3;

        private Stub() {
        }

        /**
         * Calls a service through its binder.
         */
        public static class Proxy implements ICacheService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(ICacheServiceCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(ICacheServiceCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback);
            }

            @Override
            public boolean startDownload(String modeName) throws RemoteException {
                return call(TRANSACTION_startDownload, modeName) != 0;
            }

            @Override
            public boolean isBusy() throws RemoteException {
                return call(TRANSACTION_isBusy, null) != 0;
            }

            /**
             * Sends one transaction with its argument; returns the int the answer holds, if any.
             */
            private int call(int code, Object argument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (argument instanceof IInterface) {
                        data.writeStrongBinder(((IInterface) argument).asBinder());
                    } else if (argument instanceof String) {
                        data.writeString((String) argument);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.dataAvail() > 0 ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
