/*
 * In-process binder that hands bound clients the DownloadService instance directly, with no
 * parceling.
 */
package com.obvirio.epaper.service;

import android.app.Service;
import android.os.Binder;

public final class ServiceBinder extends Binder {

    private DownloadService service;

    public ServiceBinder(DownloadService service) {
        this.service = service;
    }

    public final Service getService() {
        return service;
    }
}
