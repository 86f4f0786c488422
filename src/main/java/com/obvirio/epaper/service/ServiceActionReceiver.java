/*
 * Bound to a DownloadService, whose query timer it reads and through which it stops tasks. A start
 * broadcast takes notifyCallback from its extras, defaulting to false when they are absent, and
 * runs the query on a new thread for each broadcast so onReceive returns at once. Intents without
 * an action are logged and dropped, and other actions are ignored.
 */
package com.obvirio.epaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvirio.epaper.log.EpaperLog;

/**
 * Handles the service's broadcasts. The start action launches a query and the upgrade action
 * stops the first running task.
 */
final class ServiceActionReceiver extends BroadcastReceiver {

    private DownloadService service;

    ServiceActionReceiver (DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            EpaperLog.error("intent action is null");
            return;
        }

        boolean notifyCallback = false;
        if (action.equals("com.obvirio.epaper.docool.amoi.service.receiver.action.start")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                notifyCallback = bundle.getBoolean("notifyCallback", false);
            }
            if (service.queryTimer == null) {
                EpaperLog.error("unexpected QueryTimer object is null");
            } else {
                // run the query on its own thread
                new QueryThread(service.queryTimer, notifyCallback).start();
            }
        } else if (action.equals("com.obvirio.epaper.docool.amoi.action.client.upgrade")) {
            service.stopFirstRunningTask();
        }
    }
}
