/*
 * Turns the results of a new-paper query into download tasks and times the next query with an
 * alarm. buildDownloadTasks drops papers that were deleted locally, are already stored or are
 * already queued in the service's task queue, and fills each new task with its file path, sizes
 * and times. scheduleQuery arms one wake-up alarm that broadcasts to AlarmReceiver.
 * handleQueryException reports a failure to the listener and arms the next attempt at the
 * configured interval. The listener must be the DownloadService, since isTaskQueued casts it to
 * reach the queue.
 */
package com.obvirio.epaper.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvirio.epaper.AppSettings;
import com.obvirio.epaper.db.LocalDeletedPaperColumn;
import com.obvirio.epaper.db.LocalDeletedPaperDao;
import com.obvirio.epaper.db.LocalPaperColumn;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Article;
import com.obvirio.epaper.service.receiver.AlarmReceiver;
import com.obvirio.epaper.util2.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class PaperQueryScheduler {

    private DownloadNotifier notifier;

    PaperQueryListener listener;

    /**
     * Holds the interval last read from settings when a failure was handled.
     */
    long queryInterval;

    private SimpleDateFormat dateFormat;

    /**
     * Records the wifiOnly argument of the latest scheduleQuery call.
     */
    boolean lastWifiOnly;

    /**
     * Copied into each new task that buildDownloadTasks creates.
     */
    boolean wifiOnly;

    Context context = null;

    private AlarmManager alarmManager;
    
    private StoragePaths storagePaths;

    AppSettings settings;

    public PaperQueryScheduler(Context ctx, PaperQueryListener listener) {
        context = ctx;
        this.listener = listener;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.storagePaths = new StoragePaths(context);
        settings = new AppSettings(context);
        notifier = DownloadNotifier.getInstance(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 根据查询的结果构造下载任务队列
     * @param papers
     * @return
     */
    List buildDownloadTasks(List papers) {
        // Unchecked cast: every element must be an Article, or the loop throws ClassCastException.
        List<Article> news =  papers;
        List<DownloadXebPaperTask> tasks = new ArrayList<DownloadXebPaperTask>();

        // step 1 : Filter the deleted article
        // try to fetch the local database to obtain the deleted articles list
        LocalPaperDao localDb = new LocalPaperDao(context);
        localDb.open();

        for (Article nc : news) {
            // The deleted-paper check runs only when skipping duplicate papers is turned off.
            // Otherwise a locally deleted paper is not filtered at this step.
            boolean isSkipOldPaper = settings.isSkipDuplicatePaper();
            if (!isSkipOldPaper) {
                // try to request the deleted article from local database
                LocalDeletedPaperDao deletedPaperDb = new LocalDeletedPaperDao(context);
                deletedPaperDb.open();
                Selection selection = new Selection();
                selection.addCondition(LocalDeletedPaperColumn.msgId.toString(), nc.getMsgId());
                List deletedPapersList = deletedPaperDb.query(selection);
                if (deletedPapersList != null && !deletedPapersList.isEmpty()) {
                    continue;
                }
            }

            // step 2 : Filter the duplicate article
            // try to fetch the local database to obtain the article list
            Selection selection = new Selection();
            // The msgId keys the stored-paper table, the deleted table and the queue.
            selection.addCondition(LocalPaperColumn.msgId.toString(), nc.getMsgId());
            List existPapers = null;
            existPapers = localDb.query(selection);

            // A paper is new only if no stored paper has its msgId and no queued task carries it.
            if (existPapers == null || existPapers.isEmpty()) {
                if (isTaskQueued(nc.getMsgId())) {
                    continue;
                }

                // build a task if there is no any duplicate data
                DownloadXebPaperTask task = new DownloadXebPaperTask();
                task.setKind(1);
                // The build time is the creation time. peekNextTask picks the pending task with
                // the earliest creation time, so earlier tasks run first.
                task.setCreateTaskTime(System.currentTimeMillis());
                task.setMsgId(nc.getMsgId());
                task.setUrl(nc.getHref());
                task.setPaperTitle(nc.getName());
                task.setProductId(nc.getProductId());
                task.setProductName(nc.getProductName());
                task.setState(1);
                task.setRetryCount(0);

                String url = nc.getHref();
                // The local name is the URL's last path segment without its extension, so
                // ".../abc.xeb" gives "abc" and the file becomes "abc.xebt" in the download
                // directory. The href must contain a '.' after its last '/', otherwise substring
                // throws.
                String localFileName = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));

                task.setFilePath(storagePaths.getDir("key_download") + File.separatorChar + localFileName + ".xebt");

                task.setPriority(0);
                task.setStartOffset(0L);
                // The name appends the build time to the msgId, so repeated builds give different
                // names. It is the id by which the task store and DownloadNotifier look the task
                // up.
                task.name=nc.getMsgId() + "_" + System.currentTimeMillis() + "";
                // The end offset is the expected size and the start offset is 0, so
                // DownloadNotifier treats the task as finished once the start reaches this size.
                task.setEndOffset(nc.getFileSize());
                task.setWifiOnly(wifiOnly);
                
                task.setSkinId(nc.getSkinId());

                try {
                    // The publish time must match "yyyy-MM-dd HH:mm:ss". Any parse failure falls
                    // back to the current time instead of dropping the task.
                    task.setPubTime(dateFormat.parse(nc.getTime()).getTime());
                } catch (Exception e) {
                    task.setPubTime(System.currentTimeMillis());
                    e.printStackTrace();
                }

                EpaperLog.debug(">>>>> build task ( "
                        + task.name + ", "
                        + task.getProductName() + ", "
                        + "filePath "
                        + task.getFilePath() + " )");

                tasks.add(task);
            } else {
                EpaperLog.verbose("paper exist:" + nc.getMsgId());
                EpaperLog.warning("paper skinId:" + nc.getSkinId());
            }
        }

        // The paper dao opened before the loop is closed once after it, so one open serves every
        // article.
        if (localDb != null) {
            localDb.close();
        }
        EpaperLog.debug("build task size = " + tasks.size());
        return tasks;

    }

    /**
     * 通知监听者查询失败，并按设置的间隔重新安排查询
     */
    void handleQueryException(boolean notifyCallback, int type) {
        // After reporting, a failure reschedules the query with notifyCallback and wifiOnly both
        // false.
        if (listener != null) {
            listener.onException(notifyCallback, type);
        }
        queryInterval = settings.getUpdateInterval();
        scheduleQuery(queryInterval, false, false);
        EpaperLog.debugAlways("handle exception message type " + type);
    }

    private boolean isTaskQueued(String msgId) {
        if (listener == null)
            return false;

        // The msgId is compared against every task in the queue, whether pending or not.
        PersistentTaskQueue cachedTasks = ((DownloadService)listener).getTaskQueue();
        if (cachedTasks != null) {
            for (Iterator iterator = cachedTasks.iterator(); iterator.hasNext();) {
                DownloadXebPaperTask downloadXebPaperTask = (DownloadXebPaperTask) iterator.next();
                if (downloadXebPaperTask.getMsgId().equals(msgId)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * The PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT on the same intent, so each
     * call replaces the previously armed alarm instead of adding one. RTC_WAKEUP fires on
     * wall-clock time and wakes the device. The delay is in milliseconds.
     */
    public final void scheduleQuery(long delayTime, boolean notifyCallback, boolean wifiOnly) {
        lastWifiOnly = wifiOnly;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.obvirio.epaper.docool.amoi.service.receiver.action.transfer");
        Bundle extAlarm = new Bundle();
        // The flag travels in the broadcast extras under "notifyCallback", the same key
        // ServiceActionReceiver reads from its start broadcast.
        extAlarm.putBoolean("notifyCallback", notifyCallback);
        intent.putExtras(extAlarm);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long time = System.currentTimeMillis() + delayTime;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        StringBuilder builder = new StringBuilder();
        builder.append("The query timer will schedule in ");
        builder.append(delayTime);
        builder.append(" ms, the query operation will");
        if (!notifyCallback)
            builder.append(" do not");
        builder.append(" need to notify the client.");

        EpaperLog.debug(builder.toString());
        EpaperLog.debugAlways("The query at time="
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(
                        new Date(time)));
    }

    /**
     * A delay of 0 fires as soon as the alarm manager delivers, and this call records wifiOnly as
     * true.
     */
    public final void scheduleImmediateQuery(boolean notifyCallback) {
        scheduleQuery(0, notifyCallback, true);
    }
}
