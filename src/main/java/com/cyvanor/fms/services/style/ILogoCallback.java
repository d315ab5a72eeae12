/*
 * Defines a Binder callback for receiving a logo in pieces and implements both sides of it. Stub
 * unpacks incoming transactions into the four methods, and Proxy packs calls into parcels for a
 * remote binder. The four codes run consecutively from FIRST_CALL_TRANSACTION, and both sides
 * write and read arguments in the same order, so reordering methods or arguments on one side alone
 * breaks the exchange. Each proxied call passes flags 0, so it waits for the reply and rethrows
 * any exception the receiver reported.
 */
package com.cyvanor.fms.services.style;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The AIDL callback through which the FMS agent sends the logo: its length, its chunks by index,
 * and its CRC-8 at the end, or a failure.
 */
public interface ILogoCallback extends IInterface {
    void onStart(int totalLength) throws RemoteException;

    void onChunk(byte[] data, int index) throws RemoteException;

    void onFinish(int crc) throws RemoteException;

    void onFailure(String error) throws RemoteException;

    abstract class Stub extends Binder implements ILogoCallback {
        private static final String DESCRIPTOR = "com.cyvanor.fms.services.style.ILogoCallback";
        /**
         * Both processes must agree on these codes; the range check in onTransact relies on them
         * being consecutive, with onStart lowest and onFailure highest.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onChunk = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder is in this process, else a proxy; null for null.
         */
        public static ILogoCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogoCallback) {
                return (ILogoCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; answering with DESCRIPTOR
            // tells a peer which interface it reached.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range fall back to Binder's default handling.
            if (code < TRANSACTION_onStart || code > TRANSACTION_onFailure) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the interface token that Proxy.start writes and throws SecurityException if it
            // names another descriptor.
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_onStart) {
                onStart(data.readInt());
            } else if (code == TRANSACTION_onChunk) {
                // The byte array is read before the index because Proxy.onChunk writes them in
                // that order; createByteArray gives null when null was written.
                byte[] chunk = data.createByteArray();
                onChunk(chunk, data.readInt());
            } else if (code == TRANSACTION_onFinish) {
                onFinish(data.readInt());
            } else {
                onFailure(data.readString());
            }
            // An empty exception header lets the caller's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements ILogoCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call whose arguments are already written after the interface token.
             */
            private void call(int code, Parcel data) throws RemoteException {
                // Both parcels are recycled here, including data, which call takes over from its
                // caller; readException rethrows in this process any exception the receiver wrote.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // Each request begins with the interface token that Stub checks with
                // enforceInterface.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onStart(int totalLength) throws RemoteException {
                Parcel data = start();
                data.writeInt(totalLength);
                call(TRANSACTION_onStart, data);
            }

            @Override
            public void onChunk(byte[] chunk, int index) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(chunk);
                data.writeInt(index);
                call(TRANSACTION_onChunk, data);
            }

            @Override
            public void onFinish(int crc) throws RemoteException {
                Parcel data = start();
                data.writeInt(crc);
                call(TRANSACTION_onFinish, data);
            }

            @Override
            public void onFailure(String error) throws RemoteException {
                Parcel data = start();
                data.writeString(error);
                call(TRANSACTION_onFailure, data);
            }
        }
    }
}
