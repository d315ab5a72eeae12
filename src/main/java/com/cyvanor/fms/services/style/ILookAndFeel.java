/*
 * Implements both Binder sides of the look-and-feel service. Stub dispatches incoming codes to
 * getLogoCrc8, downloadLogo and the four colour getters, and Proxy turns local calls on a remote
 * binder into transactions. The six codes run consecutively from FIRST_CALL_TRANSACTION in
 * declaration order. Both sides must agree on the codes and on each reply's layout: an exception
 * header followed by the int or string result. The reply to downloadLogo carries only the
 * exception header. Every proxied call passes flags 0, so it waits for the reply and rethrows any
 * exception the service reported.
 */
package com.cyvanor.fms.services.style;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The AIDL contract of the FMS agent's look-and-feel service, in the form aidl generates: the
 * four style colours, the logo's CRC-8, and the logo download through an {@link ILogoCallback}.
 */
public interface ILookAndFeel extends IInterface {
    int getLogoCrc8() throws RemoteException;

    void downloadLogo(ILogoCallback callback) throws RemoteException;

    String getHeaderColor() throws RemoteException;

    String getHeaderTextColor() throws RemoteException;

    String getBackgroundColor() throws RemoteException;

    String getAccentColor() throws RemoteException;

    abstract class Stub extends Binder implements ILookAndFeel {
        private static final String DESCRIPTOR = "com.cyvanor.fms.services.style.ILookAndFeel";
        /**
         * The range check in onTransact treats getLogoCrc8 as the lowest code and getAccentColor
         * as the highest, so a new method has to fit that range on both sides.
         */
        static final int TRANSACTION_getLogoCrc8 = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_downloadLogo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getHeaderColor = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getHeaderTextColor = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getBackgroundColor = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAccentColor = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder is in this process, else a proxy; null for null.
         */
        public static ILookAndFeel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILookAndFeel) {
                return (ILookAndFeel) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the six known ones fall back to Binder's default handling.
            if (code < TRANSACTION_getLogoCrc8 || code > TRANSACTION_getAccentColor) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the request's token is not this DESCRIPTOR, before any
            // method runs.
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_getLogoCrc8) {
                int crc = getLogoCrc8();
                // The exception header goes before the result because Proxy.call reads it first,
                // and readInt or readString then read what follows.
                reply.writeNoException();
                reply.writeInt(crc);
            } else if (code == TRANSACTION_downloadLogo) {
                // The binder is wrapped with ILogoCallback.Stub.asInterface, so a callback in this
                // process is called directly and a remote one goes through its proxy; a null
                // binder reaches downloadLogo as null.
                downloadLogo(ILogoCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
            } else {
                // The four remaining codes all reach this branch; the comparison chain picks the
                // getter, and getAccentColor is the fall-through for the last code.
                String color = code == TRANSACTION_getHeaderColor ? getHeaderColor()
                        : code == TRANSACTION_getHeaderTextColor ? getHeaderTextColor()
                        : code == TRANSACTION_getBackgroundColor ? getBackgroundColor()
                        : getAccentColor();
                reply.writeNoException();
                reply.writeString(color);
            }
            return true;
        }

        private static final class Proxy implements ILookAndFeel {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and returns the reply, read past its exception header; the caller
             * recycles it.
             */
            private Parcel call(int code, IBinder argument) throws RemoteException {
                // data is recycled in every case; reply is recycled here only on failure, because
                // on success it leaves this method still holding the result.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only downloadLogo carries an argument; the other five calls send just the
                    // interface token, so argument is ignored for them.
                    if (code == TRANSACTION_downloadLogo) {
                        data.writeStrongBinder(argument);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote; on success the read position is
                    // left at the result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private String readString(int code) throws RemoteException {
                Parcel reply = call(code, null);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getLogoCrc8() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLogoCrc8, null);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void downloadLogo(ILogoCallback callback) throws RemoteException {
                // The reply holds no result, so it is recycled at once; a null callback is sent as
                // a null binder.
                call(TRANSACTION_downloadLogo, callback != null ? callback.asBinder() : null).recycle();
            }

            @Override
            public String getHeaderColor() throws RemoteException {
                return readString(TRANSACTION_getHeaderColor);
            }

            @Override
            public String getHeaderTextColor() throws RemoteException {
                return readString(TRANSACTION_getHeaderTextColor);
            }

            @Override
            public String getBackgroundColor() throws RemoteException {
                return readString(TRANSACTION_getBackgroundColor);
            }

            @Override
            public String getAccentColor() throws RemoteException {
                return readString(TRANSACTION_getAccentColor);
            }
        }
    }
}
