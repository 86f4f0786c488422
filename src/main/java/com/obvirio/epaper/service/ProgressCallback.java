/*
 * Binder callback through which the download service reports queue and progress events to clients.
 */
package com.obvirio.epaper.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ProgressCallback extends IInterface {
	/**
	 * The param carries an error or status code, or -1 when the event has none.
	 */
	public void onProgress(int type, int param) throws RemoteException;
}
