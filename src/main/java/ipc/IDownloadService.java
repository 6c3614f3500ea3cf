/*
 * Server side of the cache service: its Stub accepts the transactions that
 * ICacheService.Stub.Proxy sends and dispatches the four codes shared with that proxy to methods
 * of this interface; the other methods have no transaction here. Callback binders arriving in a
 * transaction are wrapped by IDownloadCallback.Stub.asInterface, so the service talks to its
 * clients through IDownloadCallback names.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The cache service's binder (AIDL style). Its clients reach it as an {@link ICacheService}: both
 * use the same descriptor and transaction codes.
 */
public interface IDownloadService extends IInterface {
    void registerCallback(IDownloadCallback callback) throws RemoteException;

    void unregisterCallback(IDownloadCallback callback) throws RemoteException;

    String getDownloadModeName() throws RemoteException;

    boolean isDownloading() throws RemoteException;

    boolean needsDownload(String modeName) throws RemoteException;

    void startDownload(String modeName) throws RemoteException;

    void setDownloading(boolean isDownloading) throws RemoteException;

    int getProgress() throws RemoteException;

    boolean canContinueDownload() throws RemoteException;

    boolean isIndeterminate() throws RemoteException;

    int getProgressValue() throws RemoteException;

    String getProgressText() throws RemoteException;

    String getNotificationTitle() throws RemoteException;

    boolean isLogoutInProgress() throws RemoteException;

    void logout() throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {
        public Stub() {
            // Attached under ICacheService's descriptor, so the token client proxies write
            // matches, and a client in the same process gets this object back from
            // queryLocalInterface.
            attachInterface(this, ICacheService.Stub.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the four shared ones skip the token check and fall through to Binder's
            // default handling.
            if (code >= ICacheService.Stub.CODE && code <= ICacheService.Stub.TRANSACTION_isBusy) {
                data.enforceInterface(ICacheService.Stub.DESCRIPTOR);
            }
            switch (code) {
                case ICacheService.Stub.TRANSACTION_registerCallback:
                    // asInterface gives null for a null binder, the local callback in this
                    // process, or else a proxy.
                    registerCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case ICacheService.Stub.TRANSACTION_unregisterCallback:
                    unregisterCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case ICacheService.Stub.TRANSACTION_startDownload:
                    startDownload(data.readString());
                    reply.writeNoException();
                    // Always answers 1, so the client proxy's startDownload returns true whenever
                    // the call did not throw.
                    reply.writeInt(1);
                    return true;
                case ICacheService.Stub.TRANSACTION_isBusy:
                    // isBusy is answered from isDownloading: 1 for true, 0 for false, which the
                    // proxy turns back into a boolean by testing for nonzero.
                    boolean busy = isDownloading();
                    reply.writeNoException();
                    reply.writeInt(busy ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
