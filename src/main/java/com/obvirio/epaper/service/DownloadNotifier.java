/*
 * Builds the single download notification for the service's current task, showing title, byte
 * progress, speed and a count of completed papers. Each call recomputes everything from the passed
 * task. A finished task is looked up in the local paper table and recorded in the inherited id
 * table, and the title and tap target then reflect how many papers completed. The result is always
 * posted under notification id 0, so each call replaces the previous entry instead of adding one.
 * A shared instance is created on first use and keeps that first context.
 */
package com.obvirio.epaper.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.obvirio.epaper.activities.MainActivity;
import com.obvirio.epaper.activities.XebPaperReaderActivity;
import com.obvirio.epaper.db.LocalPaperColumn;
import com.obvirio.epaper.db.LocalPaperDao;
import com.obvirio.epaper.db.Selection;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.LocalPaper;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public final class DownloadNotifier extends AbstractNotifier {

    private final int STATE_DOWNLOADING = 0;
    private final int STATE_UPDATING = 1;

    private static DownloadNotifier instance;

    /**downloading message or update message*/
    private Notification notification;

    /**下载完成后的通知跳转到的activity */
    private PendingIntent pendingIntent;


    /**
     * Selects which branch fills the view; updateNotification sets it to downloading at the start
     * of each call.
     */
    private int state = STATE_DOWNLOADING;

    /**通知的标题*/
    private String title;
    /**当前任务*/
    private DownloadXebPaperTask currentTask;

    /**
     * 铃声模式
     *
     * @see android.app.Notification#DEFAULT_ALL
     * @see android.app.Notification#DEFAULT_LIGHTS
     * @see android.app.Notification#DEFAULT_SOUND
     * @see android.app.Notification#DEFAULT_VIBRATE
     */
    private int notificationDefaults = Notification.DEFAULT_LIGHTS;

    private DownloadNotifier(Context ctx) {
        super(ctx);
        title = "目前暂无报纸下载";
    }

    /**
     * The first call's context is kept; contexts passed later are ignored.
     */
    public static DownloadNotifier getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadNotifier(ctx);
        }
        return instance;
    }

    /**
     * 当前正在下载的活动任务
     *
     * @param task
     * @param showTip
     */
    public final void updateNotification(DownloadXebPaperTask task, boolean showTip) {

        // 通知栏上图标按钮后的intent 如果下载未完成，所有任务保持在正在下载的界面，如果有下载完成的，显示前面已经完成的文件
        Intent intent;
        // The title defaults to the task's paper title and is replaced below once the task has
        // finished.
        String taskName;
        LocalPaper paper = null;
        int notifyId = 1;
        int count = 0;
        state = STATE_DOWNLOADING;
        currentTask = task;
        title = task.getPaperTitle();

        taskName = task.name;
        // A task counts as finished only when its start offset has reached the end offset and that
        // offset is positive: 2048 of 2048 is finished, while 0 of 0 is not.
        boolean isFinished =  task.getStartOffset()==task.getEndOffset()? (task.getStartOffset()> 0):false;

        // Defaults start at zero so progress updates post silently; only a finished task with
        // showTip adds sound and lights.
        notificationDefaults = 0;

        if (isFinished) {// 完成的报纸!
            if (TextUtils.isEmpty(taskName)) {
                paper = null;
            } else {
                // The task name is matched against the paper table's id column. When no stored row
                // matches, the method returns without posting anything.
                LocalPaperDao localDb = new LocalPaperDao(context);
                localDb.open();
                Selection selection = new Selection();
                selection.addCondition(LocalPaperColumn.id.toString(), taskName);
                List list =localDb.query(selection);
                localDb.close();

                if (null != list && list.size() > 0) {
                    paper = (LocalPaper) list.get(0);
                    if (paper == null) {
                        paper = null;
                    }
                } else {
                    paper = null;
                }
            }

            if (paper == null) {
                return;
            }

            // The next id is one more than the largest recorded id, starting from 1: an empty
            // table gives 2, and ids 2 and 3 give 4. It serves as the request code of the tap
            // PendingIntent.
            int i = 1;
            for (Iterator iterator = notificationIds.values().iterator(); iterator.hasNext();) {
                Integer integer = (Integer)iterator.next();
                i = integer.intValue() > i ? integer.intValue() : i;
            }

            notifyId = i + 1;
            if (!TextUtils.isEmpty(taskName)) {
                if (notificationIds == null)
                    notificationIds = new Hashtable();
                notificationIds.put(taskName, Integer.valueOf(notifyId));
            }


            // By here the task name was non-empty, so the table holds at least this task. A second
            // finished call with the same name overwrites its entry instead of raising the count.
            count = notificationIds.size();

            // Several completed papers get a count title, and a single one gets its paper title
            // marked as complete.
            if (count > 1) {
                title = notificationIds.size() + "份报纸下载完成";
            } else if (count == 1) {
                title = task.getPaperTitle() + "下载完成";
            } else
                title = task.getPaperTitle();

            // 需要通知栏频闪提示
            if (showTip) {
                notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            }
        }

        // A lone completed paper opens the reader, with that paper serialized under
        // "key_read_paper". An unfinished task, or several completed papers, bring the main
        // activity to the front instead.
        if (count <= 1 && isFinished) {
            if (count == 1) {
                intent = new Intent(context, XebPaperReaderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_read_paper", paper);
                intent.putExtras(bundle);
                pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (notification == null) {
            notification = new Notification();
        }

        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notification.contentIntent = pendingIntent;
        notification.defaults=notificationDefaults;
        notification.icon = R.drawable.icon;
        // Auto-cancel removes the entry once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A fresh RemoteViews is built on each call, so no text set by an earlier call carries
        // over.
        notification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download_xeb);

        RemoteViews contentView = notification.contentView;

        if (state == STATE_DOWNLOADING) {
            // 更新进度条,最大,实际,网速,状态
            int maxLength = (int) currentTask.getEndOffset();
            int finishedLength = (int) currentTask.getStartOffset();
            int downloadRate = currentTask.getSpeed();

            if (!TextUtils.isEmpty(title))
                contentView.setTextViewText(R.id.name, title);

            if (maxLength > 0) {
                String finished = AbstractNotifier.formatSize(finishedLength, true);
                String allSize = AbstractNotifier.formatSize(maxLength, true);

                String speed = AbstractNotifier.formatSize(downloadRate, false);
                StringBuilder builder = new StringBuilder().append(speed).append("/S");
                // The product is computed in long arithmetic so it does not overflow int for files
                // above about 21 MB. For example, 512 of 2048 bytes gives 25.
                int progress = (int) (finishedLength * 100L / maxLength);
                contentView.setTextViewText(R.id.range, finished + "/" + allSize);
                contentView.setProgressBar(R.id.progress, 100, progress, false);
                contentView.setTextViewText(R.id.speed, builder);
                contentView.setTextViewText(R.id.info, "");
                // At completion the range, speed and bar are cleared and the info line invites a
                // tap.
                if (finishedLength == maxLength && finishedLength > 0) { // finished
                    contentView.setTextViewText(R.id.range, "");
                    contentView.setTextViewText(R.id.speed, "");
                    contentView.setProgressBar(R.id.progress, 100, 0, false);
                    contentView.setTextViewText(R.id.info, "点击查看");
                }
            } else {
                contentView.setTextViewText(R.id.info, "");
            }

            contentView.setViewVisibility(R.id.news_count, View.VISIBLE);
            contentView.setViewVisibility(R.id.news_count_icon, View.VISIBLE);

            // The badge shows the number of entries in the id table, which stays zero until some
            // task finishes.
            StringBuilder builder = new StringBuilder();
            builder.append(notificationIds.size());

            if (!TextUtils.isEmpty(builder)) {
                contentView.setTextViewText(R.id.news_count, builder);
            }
        } else if (state == STATE_UPDATING) {
            if (!TextUtils.isEmpty(title))
                contentView.setTextViewText(R.id.name, title);
            contentView.setTextViewText(R.id.info, "点击更新报纸");
            contentView.setViewVisibility(R.id.news_count, View.GONE);
            contentView.setViewVisibility(R.id.news_count_icon, View.GONE);
        }
        //将下载任务添加到任务栏中
        this.notificationManager.notify(0, notification);
    }
}
