package com.obvirio.epaper.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 报纸下载状态服务接口
 */
public abstract interface RemoteService extends IInterface {

	/**    注册进度回调*/
	public abstract void registerCallback(ProgressCallback callback)throws RemoteException;

	/**    取消进度回调*/
    public abstract void unregisterCallback(ProgressCallback callback)throws RemoteException;
}
