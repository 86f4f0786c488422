/*
 * Client-side proxy for the download service interface. Each call writes the interface token and
 * the callback's binder into a parcel and sends it over the remote binder. Codes 1 and 2 must
 * match the cases that RemoteServiceStub.onTransact decodes for register and unregister.
 */
package com.obvirio.epaper.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteServiceProxy implements RemoteService {

    private IBinder mRemote;

    RemoteServiceProxy(IBinder iBinder) {
        mRemote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    @Override
    public final void registerCallback(ProgressCallback progressCallback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obvirio.epaper.service.IRemoteService");
            // A null callback is sent as a null binder, which the stub decodes back to null.
            IBinder binder = progressCallback != null ?
                    progressCallback.asBinder() : null;
            data.writeStrongBinder(binder);
            mRemote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels come from the shared pool, so they are returned in finally even when
            // transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void unregisterCallback(ProgressCallback progressCallback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.obvirio.epaper.service.IRemoteService");
            IBinder binder = progressCallback != null ?
                    progressCallback.asBinder() : null;
            data.writeStrongBinder(binder);
            mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }
}
