/*
 * Service side of the download service interface over Binder. A client obtains it through
 * asInterface, which returns this object directly in the same process and a RemoteServiceProxy
 * otherwise. onTransact checks the interface token, turns the passed binder back into a
 * ProgressCallback and calls the subclass's register or unregister method.
 */
package com.obvirio.epaper.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder implements RemoteService {

    public RemoteServiceStub() {
        attachInterface(this, "com.obvirio.epaper.service.IRemoteService");
    }

    public static RemoteService asInterface(IBinder iBinder) {
        if (iBinder == null)
            return null;

        IInterface local = iBinder.queryLocalInterface("com.obvirio.epaper.service.IRemoteService");
        if (local != null && local instanceof RemoteService)
            return (RemoteService)local;
        else
            return new RemoteServiceProxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.obvirio.epaper.service.IRemoteService");
                return true;

            // registerCallback
            case 1:
                // enforceInterface throws SecurityException when the caller's token does not match
                // this descriptor.
                data.enforceInterface("com.obvirio.epaper.service.IRemoteService");
                registerCallback(RemoteServiceCallbackStub.asInterface(data.readStrongBinder()));
                // Writing no exception lets the proxy's readException return normally.
                reply.writeNoException();
                return true;

            // unregisterCallback
            case 2:
                data.enforceInterface("com.obvirio.epaper.service.IRemoteService");
                unregisterCallback(RemoteServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
        }

        return super.onTransact(code, data, reply, flags);
    }
}
