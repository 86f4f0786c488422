package com.obvirio.epaper.service;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.net.HttpRequester;
import com.obvirio.epaper.net.RequestException;
import com.obvirio.epaper.parser.ParseException;
import com.obvirio.epaper.parser.ResponseParser;

import java.util.List;

/**
 * Asks the server for new papers (dl_inq.do; the uid goes with every request), hands the built
 * download tasks to the scheduler's listener and schedules the next query. Failures go to
 * handleQueryException, which reports them and schedules the retry.
 */
final class QueryThread extends Thread {

    private PaperQueryScheduler scheduler;
    private boolean notifyCallback;

    QueryThread(PaperQueryScheduler scheduler, boolean notifyCallback) {
        this.scheduler = scheduler;
        this.notifyCallback = notifyCallback;
    }

    @Override
    public void run() {
        Download download;
        try {
            HttpRequester requester = new HttpRequester(scheduler.context);
            download = (Download) new ResponseParser().parse(requester.getStream("/mncp/npdis/dl_inq.do", "GET"));
        } catch (RequestException e) {
            scheduler.handleQueryException(notifyCallback, e.getErrorCode());
            return;
        } catch (ParseException e) {
            scheduler.handleQueryException(notifyCallback, -1);
            return;
        }
        // Any result other than 0 is a refused query.
        if (download.getResult() != 0) {
            EpaperLog.warning("paper query result " + download.getResult());
            scheduler.handleQueryException(notifyCallback, -1);
            return;
        }
        scheduler.wifiOnly = scheduler.lastWifiOnly;
        List tasks = scheduler.buildDownloadTasks(download.getItems());
        scheduler.listener.onPapersReceived(tasks);
        scheduler.listener.onQueryComplete();
        scheduler.queryInterval = scheduler.settings.getUpdateInterval();
        scheduler.scheduleQuery(scheduler.queryInterval, false, false);
    }
}
