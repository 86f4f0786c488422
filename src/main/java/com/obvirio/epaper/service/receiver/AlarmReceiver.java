package com.obvirio.epaper.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.util.NetworkUtils;

/**
 * Receives the query alarm of PaperQueryScheduler and the start broadcast of the settings. A
 * running DownloadService gets them as its start action, with the notifyCallback extra; otherwise
 * the service is started, and its onCreate schedules a query.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EpaperLog.info("alarm receiver action " + intent.getAction());
        if (NetworkUtils.isServiceRunning(context, DownloadService.class.getName())) {
            Intent start = new Intent("com.obvirio.epaper.docool.amoi.service.receiver.action.start");
            start.putExtras(intent);
            context.sendBroadcast(start);
        } else {
            Intent service = new Intent(context, DownloadService.class);
            service.setAction("com.obvirio.epaper.docool.amoi.service.action.startService");
            context.startService(service);
        }
    }
}
