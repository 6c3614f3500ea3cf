package ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the cache service sends to its client (AIDL style). The client receives them as an
 * {@link ICacheServiceCallback}: same descriptor and transaction codes.
 */
public interface IDownloadCallback extends IInterface {
    void onProgress(String title, String text, int progress) throws RemoteException;

    void onIndeterminateProgress(String title, String text, int progress) throws RemoteException;

    void onError(Bundle bundle) throws RemoteException;

    void onDownloadFinished() throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * The client's callback behind a binder.
         */
        public static IDownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(ICacheServiceCallback.Stub.DESCRIPTOR);
            if (local instanceof IDownloadCallback) {
                return (IDownloadCallback) local;
            }
            return new ICacheServiceCallback.Stub.Proxy(binder);
        }
    }
}
