/*
 * Defines the events a client of the cache service receives, with a Stub that turns incoming
 * binder transactions into calls of those methods and a Proxy that sends them to a remote
 * callback. Proxy also implements IDownloadCallback, so the service side can call a client with
 * its own method names: onIndeterminateProgress travels as the onLog transaction and
 * onDownloadFinished as onDone. Both sides depend on the same descriptor token written first in
 * each parcel and on transaction codes counted up from FIRST_CALL_TRANSACTION in the same order.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events of the cache service, as its clients receive them (AIDL style). The service sends them
 * through {@link IDownloadCallback}: same descriptor and transaction codes.
 */
public interface ICacheServiceCallback extends IInterface {
    void onProgress(String title, String status, int progress) throws RemoteException;

    void onLog(String title, String log, int progress) throws RemoteException;

    void onError(Bundle bundle) throws RemoteException;

    void onStopped() throws RemoteException;

    void onStarted() throws RemoteException;

    void onDone() throws RemoteException;

    abstract class Stub extends Binder implements ICacheServiceCallback {
        public static final String DESCRIPTOR = "com.talrerel.quadenix.android.ICacheServiceCallback";
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onLog = TRANSACTION_onProgress + 1;
        static final int TRANSACTION_onError = TRANSACTION_onProgress + 2;
        static final int TRANSACTION_onStopped = TRANSACTION_onProgress + 3;
        static final int TRANSACTION_onStarted = TRANSACTION_onProgress + 4;
        static final int TRANSACTION_onDone = TRANSACTION_onProgress + 5;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object itself when caller and callback share a process, so no proxy or parcel is
            // involved.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The callback behind a binder: itself in this process, else a proxy that calls it.
         */
        public static ICacheServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICacheServiceCallback) {
                return (ICacheServiceCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the six known codes check the interface token; any other code, such as a system
            // transaction, goes to Binder's default handling without that check.
            if (code >= TRANSACTION_onProgress && code <= TRANSACTION_onDone) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onProgress:
                    // Reads in the order send writes them: two strings, then an int.
                    onProgress(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_onLog:
                    onLog(data.readString(), data.readString(), data.readInt());
                    break;
                case TRANSACTION_onError:
                    // A leading int says whether a bundle follows: Proxy.onError writes 1 and the
                    // bundle, or 0 for a null bundle, which arrives here as null.
                    onError(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onStopped:
                    onStopped();
                    break;
                case TRANSACTION_onStarted:
                    onStarted();
                    break;
                case TRANSACTION_onDone:
                    onDone();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // For a one-way call reply is null; otherwise the no-exception header is what the
            // sender's readException expects first.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        /**
         * Calls a callback through its binder; two proxies of one binder are equal.
         */
        public static class Proxy implements ICacheServiceCallback, IDownloadCallback {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(String title, String status, int progress) throws RemoteException {
                send(TRANSACTION_onProgress, title, status, progress);
            }

            @Override
            public void onIndeterminateProgress(String title, String status, int progress) throws RemoteException {
                // There is no transaction of its own for indeterminate progress, so the receiver
                // gets these values in onLog, the text arriving as its log argument.
                send(TRANSACTION_onLog, title, status, progress);
            }

            @Override
            public void onLog(String title, String log, int progress) throws RemoteException {
                send(TRANSACTION_onLog, title, log, progress);
            }

            @Override
            public void onError(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    transact(TRANSACTION_onError, data);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onStopped() throws RemoteException {
                // A null value makes send write only the interface token, since these events carry
                // no arguments.
                send(TRANSACTION_onStopped, null, null, null);
            }

            @Override
            public void onStarted() throws RemoteException {
                send(TRANSACTION_onStarted, null, null, null);
            }

            @Override
            public void onDone() throws RemoteException {
                send(TRANSACTION_onDone, null, null, null);
            }

            @Override
            public void onDownloadFinished() throws RemoteException {
                // Finishing a download reaches the receiver as onDone.
                onDone();
            }

            private void send(int code, String first, String second, Integer value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The strings are written only together with a value; the argument-free events
                    // pass null for all three.
                    if (value != null) {
                        data.writeString(first);
                        data.writeString(second);
                        data.writeInt(value);
                    }
                    transact(code, data);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Flags 0 make the call wait for the receiver; readException rethrows an exception the
             * receiver wrote into the reply.
             */
            private void transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean equals(Object other) {
                // Two proxies wrapping the same binder compare equal and hash alike, so
                // collections holding callbacks treat them as one entry.
                return other instanceof Proxy && ((Proxy) other).remote.equals(remote);
            }

            @Override
            public int hashCode() {
                return remote.hashCode();
            }
        }
    }
}
