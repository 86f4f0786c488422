package com.obvirio.epaper.service;

import android.app.Service;
import android.os.Binder;

/**
 * Local binder that gives clients in the same process the DownloadService itself.
 */
public final class ServiceBinder extends Binder {

    private DownloadService service;

    public ServiceBinder(DownloadService s) {
        service = s;
    }

    public final Service getService() {
        return service;
    }
}
