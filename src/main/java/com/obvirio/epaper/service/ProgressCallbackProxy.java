package com.obvirio.epaper.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that turns ProgressCallback calls into binder transactions on the wrapped
 * IBinder. RemoteServiceCallbackStub writes no reply, so the call is one-way.
 */
final class ProgressCallbackProxy implements ProgressCallback {

    private IBinder mRemote;

    ProgressCallbackProxy(IBinder iBinder) {
        mRemote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    @Override
    public final void onProgress(int type, int param) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // Code 1 and the order type, param must stay in step with RemoteServiceCallbackStub.
            data.writeInterfaceToken("com.obvirio.epaper.service.IRemoteServiceCallback");
            data.writeInt(type);
            data.writeInt(param);
            mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
