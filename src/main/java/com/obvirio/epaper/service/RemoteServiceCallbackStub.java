/*
 * Receiving side of the progress callback over Binder. It registers itself under the callback
 * descriptor and turns transaction 1 into an onProgress call on the implementing subclass.
 * asInterface returns the local object when the binder lives in this process and otherwise wraps
 * it in ProgressCallbackProxy.
 */
package com.obvirio.epaper.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceCallbackStub extends Binder implements ProgressCallback {

    public RemoteServiceCallbackStub() {
        attachInterface(this, "com.obvirio.epaper.service.IRemoteServiceCallback");
    }

    public static ProgressCallback asInterface(IBinder iBinder) {
        if (iBinder == null)
            return null;

        // A null binder yields null, which the service stub passes on and DownloadServiceStub
        // ignores.
        IInterface local = iBinder.queryLocalInterface("com.obvirio.epaper.service.IRemoteServiceCallback");
        if (local != null && local instanceof ProgressCallback)
            return (ProgressCallback)local;
        else
            return new ProgressCallbackProxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.obvirio.epaper.service.IRemoteServiceCallback");
                return true;
            }

            // onProgress
            case 1: {
                // Reads type, then param, so the sender must write them in that order.
                data.enforceInterface("com.obvirio.epaper.service.IRemoteServiceCallback");
                int type = data.readInt();
                int param = data.readInt();
                onProgress(type, param);
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flag);
    }

}
