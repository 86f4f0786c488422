/*
 * Connects the Binder stub to a DownloadService by forwarding callback registration and removal to
 * its callbacks list. Null callbacks, which arrive when a client sends a null binder, are ignored.
 */
package com.obvirio.epaper.service;

final class DownloadServiceStub extends RemoteServiceStub {

    private DownloadService service;

    DownloadServiceStub(DownloadService svc) {
        service = svc;
    }

    @Override
    public final void registerCallback(ProgressCallback progressCallback) {
        if (progressCallback != null) {
            service.callbacks.register(progressCallback);
        }
    }

    @Override
    public final void unregisterCallback(ProgressCallback progressCallback) {
        if (progressCallback != null) {
            service.callbacks.unregister(progressCallback);
        }
    }
}
